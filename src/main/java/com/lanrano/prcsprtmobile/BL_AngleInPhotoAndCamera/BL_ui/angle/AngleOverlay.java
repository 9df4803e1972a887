/*
 * Draws a three-handle angle gauge over an image: handle 0 is the vertex and handles 1 and 2 end
 * the two arms. The constructor places the handles around the screen centre. Every post-draw pass
 * then reads the handle centres, draws both arms and a pie-shaped arc outline at the vertex, and
 * reports the clockwise angle from arm 1 to arm 2 to the listener if one is set.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.BitmapOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.OverlayGroup;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.ProtractorOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.listener.AngleListener;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.ScreenUtil;
import com.lanrano.prcsprtmobile.R;

public final class AngleOverlay extends OverlayGroup {
   private Context context = null;
   private ProtractorOverlay leftHandle = null;
   private ProtractorOverlay topHandle = null;
   private ProtractorOverlay bottomHandle = null;
   private AngleListener listener = null;
   private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
   private Paint arcPaint = new Paint();

   public AngleOverlay(Context context) {
      this.context = context;
      this.linePaint.setStrokeWidth(5.0F);
      this.linePaint.setAlpha(100);
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.linePaint.setStrokeJoin(Paint.Join.ROUND);
      this.linePaint.setStrokeCap(Paint.Cap.ROUND);
      this.linePaint.setColor(context.getResources().getColor(R.color.inner_circle));
      this.arcPaint.setStyle(Paint.Style.STROKE);
      this.arcPaint.setColor(context.getResources().getColor(R.color.inner_circle));
      int x = ScreenUtil.getScreenWidth(this.context);
      int y = ScreenUtil.getScreenHeight(this.context);
      this.leftHandle = new ProtractorOverlay(this.context);
      this.topHandle = new ProtractorOverlay(this.context);
      this.bottomHandle = new ProtractorOverlay(this.context);
      x /= 2;
      y /= 2;
      this.leftHandle.moveTo(x - 100, y);
      this.topHandle.moveTo(x + 100, y - 200);
      this.bottomHandle.moveTo(x + 100, y);
   }

   /**
    * Screen direction from the first point to the second in degrees, clockwise from the positive x
    * axis since y grows downwards, matching Canvas.drawArc. atan2 yields (-180, 180]; zero or
    * below gains 360, so results lie in (0, 360] and due right is 360. Example: straight up, (0,
    * -100) relative, gives -90, returned as 270.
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
            return index != 2 ? null : this.bottomHandle;
         } else {
            return this.topHandle;
         }
      } else {
         return this.leftHandle;
      }
   }

   public final void setListener(AngleListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onPostDraw(Canvas canvas) {
      super.onPostDraw(canvas);
      int vertexX = this.leftHandle.getBounds().centerX();
      int vertexY = this.leftHandle.getBounds().centerY();
      int topX = this.topHandle.getBounds().centerX();
      int topY = this.topHandle.getBounds().centerY();
      int bottomX = this.bottomHandle.getBounds().centerX();
      int bottomY = this.bottomHandle.getBounds().centerY();
      // The wedge box is the vertex handle's bounds grown by 50 pixels on each side.
      RectF arcBounds = new RectF(this.leftHandle.getBounds().left - 50, this.leftHandle.getBounds().top - 50, this.leftHandle.getBounds().right + 50, this.leftHandle.getBounds().bottom + 50);
      double startAngle = computeAngle(vertexX, vertexY, topX, topY);
      double endAngle = computeAngle(vertexX, vertexY, bottomX, bottomY);
      // If the centres sat at the constructor's moveTo points, start would be 315 and end 360, so
      // sweep is 405; above 360 it becomes end minus start, 45. Start 90 with end 45 instead keeps
      // sweep 315. The result is the clockwise gap in (0, 360], and 360 when both arms share a
      // direction.
      double sweepAngle = 360.0D - startAngle + endAngle;
      double angle = sweepAngle;
      if (sweepAngle > 360.0D) {
         angle = endAngle - startAngle;
      }

      canvas.drawArc(arcBounds, (float)startAngle, (float)angle, true, this.arcPaint);
      canvas.drawLine(vertexX, vertexY, topX, topY, this.linePaint);
      canvas.drawLine(vertexX, vertexY, bottomX, bottomY, this.linePaint);
      // Called on every redraw, whether or not the angle changed.
      if (this.listener != null) {
         this.listener.onAngleChanged(angle);
      }

   }

   @Override
   public final int getCount() {
      return 3;
   }
}
