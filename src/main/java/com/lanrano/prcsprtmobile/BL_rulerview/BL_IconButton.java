/*
 * Draws an image button's bitmap, then paints it again in solid white wherever it overlaps the
 * span of the activity's ruler view. The BL_MainActivity passed as context supplies the ruler, the
 * mode and the linesOnly flag. onSizeChanged fixes the rectangle that onDraw stretches the bitmap
 * into. Unless linesOnly is set, each frame maps the ruler's endpoints into this view's
 * coordinates and clips the second, filtered draw to that span.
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
import android.widget.ImageButton;

public class BL_IconButton extends ImageButton {

    BL_MainActivity main;
    float w, h;
    RectF area = new RectF();
    Paint paint = new Paint();

    public BL_IconButton(Context c) {
        super(c);
        init(c);
    }

    public BL_IconButton(Context c, AttributeSet a) {
        super(c, a);
        init(c);
    }

    public BL_IconButton(Context c, AttributeSet a, int d) {
        super(c, a, d);
        init(c);
    }

    private void init(Context c) {
        // The context must be a BL_MainActivity, or this cast throws ClassCastException during
        // construction.
        main = (BL_MainActivity)c;
        // The matrix sets red, green and blue to 255 and keeps alpha, so anything drawn with this
        // paint becomes a white silhouette of its opaque pixels.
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
            // getDrawable must return a BitmapDrawable or this cast throws; the bitmap is
            // stretched to fill area whatever its aspect ratio.
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            canvas.drawBitmap(bitmap, null, area, null);
            // opaque region
            if (main.linesOnly == 0) {
                int[] rulerCoord = new int[2];
                int[] viewCoord = new int[2];
                main.ruler.getLocationOnScreen(rulerCoord);
                getLocationOnScreen(viewCoord);
                // The screen offsets turn ruler-local x into this view's x: with the ruler at
                // screen x 100, the view at 300, x0 250 and x1 450, left is 50 and right is 250.
                float left = Math.min(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                float right = Math.max(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                // The second draw is skipped when the span lies wholly outside the view; mode 0
                // clips only horizontally, across the full height.
                if ((left < w) && (right > 0)) {
                    canvas.clipRect(left, 0, right, h);
                    canvas.drawBitmap(bitmap, null, area, paint);
                }
            }
        }
        else {
            Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
            canvas.drawBitmap(bitmap, null, area, null);
            // opaque region
            if (main.linesOnly == 0) {
                int[] rulerCoord = new int[2];
                int[] viewCoord = new int[2];
                main.ruler.getLocationOnScreen(rulerCoord);
                getLocationOnScreen(viewCoord);
                float left = Math.min(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                float right = Math.max(main.ruler.x0, main.ruler.x1) + rulerCoord[0] - viewCoord[0];
                // In any other mode the ruler's y span also bounds the clip, so the white part
                // becomes the rectangle that the two points enclose.
                float top = Math.min(main.ruler.y0, main.ruler.y1) + rulerCoord[1] - viewCoord[1];
                float bottom = Math.max(main.ruler.y0, main.ruler.y1) + rulerCoord[1] - viewCoord[1];
                if ((left < w) && (right > 0) && (top < h) && (bottom > 0)) {
                    canvas.clipRect(left, top, right, bottom);
                    canvas.drawBitmap(bitmap, null, area, paint);
                }
            }
        }

    }
}
