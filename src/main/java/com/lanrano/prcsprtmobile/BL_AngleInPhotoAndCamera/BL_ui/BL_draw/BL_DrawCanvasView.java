/*
 * Shows an image and, when an OverlayGroup has been set, paints that group over it and routes
 * touches to it. Drawing runs the image first, then drawAll, then onPostDraw, so post-draw output
 * lands on top; a touch the group reports as handled triggers invalidate, which repaints the
 * overlay after a handle moves.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.OverlayGroup;

public class BL_DrawCanvasView extends ImageView {
   private OverlayGroup shape = null;

   public BL_DrawCanvasView(Context context) {
      super(context);
   }

   public BL_DrawCanvasView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BL_DrawCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public final void setShape(OverlayGroup shape) {
      this.shape = shape;
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.shape != null) {
         this.shape.drawAll(canvas);
         this.shape.onPostDraw(canvas);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // With no group set the touch is declined, so this view never starts a gesture of its own.
      if (this.shape == null) {
         return false;
      } else {
         boolean handled = this.shape.onTouchEvent(event);
         if (!handled) {
            return handled;
         } else {
            this.invalidate();
            return handled;
         }
      }
   }
}
