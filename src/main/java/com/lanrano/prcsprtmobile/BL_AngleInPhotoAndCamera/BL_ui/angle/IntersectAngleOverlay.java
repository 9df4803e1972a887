/*
 * Measures the angle between two segments the user drags: handles 1 and 2 end the one named lower,
 * handles 0 and 3 the other. Each post-draw pass draws both segments and solves for their
 * crossing. When they cross it fills a 50-pixel-radius wedge there, and either way it reports to
 * the listener, if set, the angle between the lines folded into 0 to 90 degrees. The constructor
 * spreads both segments across the screen width.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.ArcBitmapOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.ArcOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.BitmapOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.OverlayGroup;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.PointD;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.listener.AngleListener;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.ScreenUtil;

public final class IntersectAngleOverlay extends OverlayGroup implements Camera.AutoFocusCallback {
   private Context context = null;
   private ArcOverlay lowerLeftHandle = null;
   private ArcOverlay lowerRightHandle = null;
   private AngleListener listener = null;
   private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
   private Paint fillPaint = new Paint();
   private ArcBitmapOverlay leftHandle = null;
   private ArcBitmapOverlay rightHandle = null;

   public IntersectAngleOverlay(Context context) {
      this.context = context;
      this.linePaint.setStrokeWidth(5.0F);
      this.linePaint.setAlpha(100);
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.linePaint.setStrokeJoin(Paint.Join.ROUND);
      this.linePaint.setStrokeCap(Paint.Cap.ROUND);
      this.linePaint.setColor(0xA096BFFE);
      this.fillPaint.setColor(0x60C60B70);
      int width = ScreenUtil.getScreenWidth(this.context);
      int height = ScreenUtil.getScreenHeight(this.context);
      this.lowerLeftHandle = new ArcOverlay(this.context);
      this.lowerRightHandle = new ArcOverlay(this.context);
      this.leftHandle = new ArcBitmapOverlay(this.context);
      this.rightHandle = new ArcBitmapOverlay(this.context);
      int centerY = height / 2;
      // Left end at (0, cy), right end at (width, cy-300), lower pair both at height cy-150, where
      // cy is half the screen height.
      this.leftHandle.moveTo(0.0F, centerY);
      this.rightHandle.moveTo(width, centerY - 300);
      this.lowerLeftHandle.moveTo(0.0F, centerY - 150);
      this.lowerRightHandle.moveTo(width, centerY - 150);
   }

   /**
    * Same direction helper as in the three-handle overlay: clockwise screen degrees from the
    * positive x axis, in (0, 360], with due right as 360.
    */
   private static double computeAngle(int fromX, int fromY, int toX, int toY) {
      double degrees = Math.toDegrees(Math.atan2(toY - fromY, toX - fromX));
      double result = degrees;
      if (degrees <= 0.0D) {
         result = degrees + 360.0D;
      }

      return (float) result;
   }

   @Override
   public final BitmapOverlay getOverlay(int index) {
      if (index != 0) {
         if (index != 1) {
            if (index != 2) {
               return index != 3 ? null : this.rightHandle;
            } else {
               return this.lowerRightHandle;
            }
         } else {
            return this.lowerLeftHandle;
         }
      } else {
         return this.leftHandle;
      }
   }

   @Override
   public final void recycleAll() {
      // Clearing the listener after recycling stops further angle callbacks.
      super.recycleAll();
      this.listener = null;
   }

   public final void setListener(AngleListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onPostDraw(Canvas canvas) {
      super.onPostDraw(canvas);
      int leftX = this.leftHandle.getBounds().centerX();
      int leftY = this.leftHandle.getBounds().centerY();
      int rightX = this.rightHandle.getBounds().centerX();
      int rightY = this.rightHandle.getBounds().centerY();
      int lowerLeftX = this.lowerLeftHandle.getBounds().centerX();
      int lowerLeftY = this.lowerLeftHandle.getBounds().centerY();
      int lowerRightX = this.lowerRightHandle.getBounds().centerX();
      int lowerRightY = this.lowerRightHandle.getBounds().centerY();
      canvas.drawLine(lowerLeftX, lowerLeftY, lowerRightX, lowerRightY, this.linePaint);
      canvas.drawLine(leftX, leftY, rightX, rightY, this.linePaint);
      PointD intersection = new PointD();
      Point lowerLeftPoint = new Point(lowerLeftX, lowerLeftY);
      Point lowerRightPoint = new Point(lowerRightX, lowerRightY);
      Point leftPoint = new Point(leftX, leftY);
      Point rightPoint = new Point(rightX, rightY);
      // Segment intersection of the two lines; the flag stays false when they do not cross
      double denominator = (rightPoint.y - leftPoint.y) * (lowerRightPoint.x - lowerLeftPoint.x) - (rightPoint.x - leftPoint.x) * (lowerRightPoint.y - lowerLeftPoint.y);
      boolean intersects = false;
      // A zero denominator means the lines are parallel or collinear, which is handled as not
      // crossing.
      if (denominator != 0.0D) {
         double lowerNumerator = (rightPoint.x - leftPoint.x) * (lowerLeftPoint.y - leftPoint.y) - (rightPoint.y - leftPoint.y) * (lowerLeftPoint.x - leftPoint.x);
         double upperNumerator = (lowerRightPoint.x - lowerLeftPoint.x) * (lowerLeftPoint.y - leftPoint.y) - (lowerLeftPoint.x - leftPoint.x) * (lowerRightPoint.y - lowerLeftPoint.y);
         // lowerT locates the crossing along the lower segment and upperT along the other, each as
         // a fraction from its left-named end; both must lie in [0, 1] for the segments
         // themselves, not just their lines, to meet.
         double lowerT = lowerNumerator / denominator;
         double upperT = upperNumerator / denominator;
         if (!(lowerT < 0.0D) && !(lowerT > 1.0D) && !(upperT < 0.0D) && !(upperT > 1.0D)) {
            // Both numerators zero makes both fractions 0, so the two left-named endpoints
            // coincide; that crossing is left to the no-crossing branch.
            if (lowerNumerator != 0.0D || upperNumerator != 0.0D) {
               intersection.x = lowerLeftPoint.x + lowerT * (lowerRightPoint.x - lowerLeftPoint.x);
               intersection.y = lowerLeftPoint.y + lowerT * (lowerRightPoint.y - lowerLeftPoint.y);
               intersects = true;
            }
         }
      }

      if (intersects) {
         // The crossing is truncated to int for the wedge box and for the angle helper.
         RectF arcBounds = new RectF((int)intersection.x - 50, (int)intersection.y - 50, (int)intersection.x + 50, (int)intersection.y + 50);
         double startAngle = computeAngle((int)intersection.x, (int)intersection.y, lowerRightX, lowerRightY);
         double endAngle = computeAngle((int)intersection.x, (int)intersection.y, rightX, rightY);
         // Clockwise gap from the lower-right ray to the right ray, in (0, 360], computed as in
         // the three-handle overlay.
         double sweepAngle = 360.0D - startAngle + endAngle;
         double angle = sweepAngle;
         if (sweepAngle > 360.0D) {
            angle = endAngle - startAngle;
         }

         double reducedAngle = angle;
         if (angle >= 180.0D) {
            reducedAngle = angle - 180.0D;
         }

         // Folding: an angle of at least 180 loses 180, and above 90 the supplement is used with
         // the start advanced by reducedAngle, so the wedge fills that acute side instead.
         // Example, 1080-wide screen, centres at the constructor points: crossing (540, cy-150),
         // start 360, end about 344.5, angle 344.5, reduced 164.5, arcAngle about 15.5, wedge from
         // 524.5 (that is 164.5, toward the left end) to 180, toward the lower-left end.
         double arcAngle = reducedAngle;
         if (reducedAngle > 90.0D) {
            arcAngle = 180.0D - reducedAngle;
            startAngle += reducedAngle;
         }

         canvas.drawArc(arcBounds, (float)startAngle, (float)arcAngle, true, this.fillPaint);
         if (this.listener != null) {
            this.listener.onAngleChanged(arcAngle);
         }
      } else {
         // Without a crossing no wedge is drawn; the two segment directions, each taken from its
         // left-named end, are compared and folded the same way into [0, 90].
         double lowerAngle = computeAngle(lowerLeftX, lowerLeftY, lowerRightX, lowerRightY);
         double upperAngle = computeAngle(leftX, leftY, rightX, rightY);
         double sweepAngle = 360.0D - lowerAngle + upperAngle;
         double angle = sweepAngle;
         if (sweepAngle > 360.0D) {
            angle = upperAngle - lowerAngle;
         }

         if (angle >= 180.0D) {
            angle -= 180.0D;
         }

         if (angle > 90.0D) {
            angle = 180.0D - angle;
         }

         if (this.listener != null) {
            this.listener.onAngleChanged(angle);
         }
      }

   }

   @Override
   public final int getCount() {
      return 4;
   }

   @Override
   public void onAutoFocus(boolean success, Camera camera) {
   }
}
