/*
 * Shows a bitmap in an image view and repaints it white inside the region the activity's ruler
 * covers, reading the ruler's endpoints and screen position on every frame. init binds the view to
 * its BL_MainActivity context and prepares the white filter. onSizeChanged records the size that
 * onDraw scales the bitmap to. With mode 0 the white part is a vertical band as tall as the view;
 * otherwise it is the ruler's bounding rectangle.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BL_IconView extends ImageView{

    BL_MainActivity main;
    float w, h;
    RectF area = new RectF();
    Paint paint = new Paint();

    public BL_IconView(Context c) {
        super(c);
        init(c);
    }

    public BL_IconView(Context c, AttributeSet a) {
        super(c, a);
        init(c);
    }

    public BL_IconView(Context c, AttributeSet a, int d) {
        super(c, a, d);
        init(c);
    }

    private void init(Context c) {
        // This cast throws unless the view is created with a BL_MainActivity context.
        main = (BL_MainActivity)c;
        // Every color channel is forced to 255 while alpha passes through, giving a white copy of
        // the image's shape.
        paint.setColorFilter(new ColorMatrixColorFilter(new float[] {
                0, 0, 0, 0, 255,
                0, 0, 0, 0, 255,
                0, 0, 0, 0, 255,
                0, 0, 0, 1, 0
        }));
    }

    @Override
    public void onSizeChanged(int nw, int nh, int ow, int oh) {
        w = nw;
        h = nh;
        area.set(0, 0, w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (main.mode == 0) {
            // This cast throws if the drawable is not a BitmapDrawable; drawing into area ignores
            // the view's scale type.
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            canvas.drawBitmap(bitmap, null, area, null);
            // opaque region
            if (main.linesOnly == 0) {
                int[] rulerCoord = new int[2];
                int[] viewCoord = new int[2];
                main.ruler.getLocationOnScreen(rulerCoord);
                getLocationOnScreen(viewCoord);
                // Min and max order the endpoints, so x1 may lie left of x0: with the ruler at
                // screen x 0, the view at 40, x0 90 and x1 30, left is -10 and right is 50, and
                // the clip simply starts past the left edge.
                float left = Math.min(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                float right = Math.max(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                // The filtered draw only happens when the band overlaps the view somewhere.
                if ((left < w) && (right > 0)) {
                    canvas.clipRect(left, 0, right, h);
                    canvas.drawBitmap(bitmap, null, area, paint);
                }
            }
        }
        else {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            canvas.drawBitmap(bitmap, null, area, null);
            // opaque region
            if (main.linesOnly == 0) {
                int[] rulerCoord = new int[2];
                int[] viewCoord = new int[2];
                main.ruler.getLocationOnScreen(rulerCoord);
                getLocationOnScreen(viewCoord);
                float left = Math.min(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                float right = Math.max(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                // The vertical bounds use the same screen offset, taken from index 1 of the
                // location arrays.
                float top = Math.min(main.ruler.y0, main.ruler.y1) + rulerCoord[1] - viewCoord[1];
                float bottom = Math.max(main.ruler.y0, main.ruler.y1) + rulerCoord[1] - viewCoord[1];
                if ((left < w) && (right > 0) && (top < h) && (bottom > 0)) {
                    // All four tests must pass, otherwise the ruler rectangle misses this view
                    // entirely.
                    canvas.clipRect(left, top, right, bottom);
                    canvas.drawBitmap(bitmap, null, area, paint);
                }
            }
        }
    }
}
