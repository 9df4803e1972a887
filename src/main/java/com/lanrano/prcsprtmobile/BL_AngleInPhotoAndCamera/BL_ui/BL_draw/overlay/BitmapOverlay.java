package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Class for overlaying a draggable bitmap onto a canvas.
 * Overlays are kept inside the canvas bounds.
 */
public abstract class BitmapOverlay {
    private Context context = null;
    private Bitmap bitmap = null;                           // draw bitmap
    private Rect bounds = null;                             // bounds
    private Paint paint = new Paint();                      // paint
    private OffsetPoint position = new OffsetPoint();       // offset (position) point

    public BitmapOverlay(Context context) {
        this.context = context;
        // createBitmap runs from this constructor, before any subclass field is set, so overrides
        // may use only getContext(); a null result makes the next line throw.
        this.bitmap = createBitmap();
        this.bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public abstract Bitmap createBitmap();

    /**
     * Stores the touch point relative to the top-left corner, e.g. touch (120, 80) on bounds at
     * (100, 50) keeps offset (20, 30).
     */
    public final void grabAt(float x, float y) {
        position.set(x - bounds.left, y - bounds.top);
    }

    /**
     * Draws the bitmap on the canvas within its bounds.
     * Moves the overlay back inside the canvas area when drawn.
     */
    public final void draw(Canvas c) {
        if (bitmap != null) {
            try {
                Rect rect = bounds;
                float x = 0;
                float y = 0;
                if (rect != null) {
                    // Check if bounds offscreen/offframe
                    if (rect.left < 0) {
                        // offsetTo changes the shared bounds object, so the clamped position
                        // persists and later hit tests use it.
                        rect.offsetTo(0, rect.top);
                    }
                    if (rect.top < 0) {
                        rect.offsetTo(rect.left, 0);
                    }
                    if (rect.right > c.getWidth()) {
                        rect.offsetTo(c.getWidth() - rect.width(), rect.top);
                    }
                    if (rect.bottom > c.getHeight()) {
                        rect.offsetTo(rect.left, c.getHeight() - rect.height());
                    }
                    x = rect.left;
                    y = rect.top;
                }
                c.drawBitmap(bitmap, x, y, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Translate the overlay bitmap to a new position as offset
     * by the grab position (shift it so the grab
     * point stays under the user's finger).
     */
    public final void dragTo(float x, float y) {
        // With offset (20, 30), a finger at (200, 150) puts the corner at (180, 120); fractions
        // are truncated toward zero.
        bounds.offsetTo((int)(x - position.getX()), (int)(y - position.getY()));
    }

    /**
     * Releases the overlay bitmap.
     */
    public final void recycle() {
        // After recycle the bitmap is null, so draw skips this overlay while its bounds stay
        // hit-testable.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Places the top-left corner directly, ignoring any grab offset.
     */
    public final void moveTo(float x, float y) {
        bounds.offsetTo((int)x, (int)y);
    }

    public final Rect getBounds() {
        return bounds;
    }

    public final Context getContext() {
        return context;
    }
}
