package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base class for a group of draggable bitmap overlays.
 */
public abstract class OverlayGroup {
    /**
     * Set only by drawAll, so touch handling and recycleAll see no overlays until the first draw.
     */
    private int count = 0;                      // overlay count
    private BitmapOverlay selected = null;      // selected bitmap

    public abstract int getCount();
    public abstract BitmapOverlay getOverlay(int pos);

    public void onPostDraw(Canvas c) { } // override as needed

    public void recycleAll() {
        for (int i = 0; i < count; i++) {
            BitmapOverlay overlay = getOverlay(i);
            if (overlay != null) {
                overlay.recycle();
            }
        }
    }

    /**
     * Draws every overlay of the group.
     */
    public final void drawAll(Canvas c) {
        // Refreshing the count here means overlays added after the last draw are not touchable
        // until the next draw.
        count = getCount();

        // Draw all overlay bitmaps
        for (int i = 0; i < count; i++) {
            BitmapOverlay overlay = getOverlay(i);
            if (overlay != null) {
                overlay.draw(c);
            }
        }
    }

    /**
     * Check touch events for an intersect with each bitmap in the group.
     * Check for rect bounds intersect. Next, compute the offset point
     * (position you grabbed the bitmap in) and update location.
     */
    public final boolean onTouchEvent(MotionEvent e) {
        if (e == null) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Select an overlay
                for (int i = 0; i < count; i++) {
                    BitmapOverlay overlay = getOverlay(i);
                    if (overlay == null) {
                        // A null overlay stops the search, so overlays after it cannot be
                        // selected.
                        return false;
                    }
                    // If bounds intersect, grab and move the overlay as needed
                    if (overlay.getBounds().contains((int) e.getX(), (int) e.getY())) {
                        selected = overlay;
                        selected.grabAt(e.getX(), e.getY());
                        return true;
                    }
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                // translate position
                if (selected != null) {
                    selected.dragTo(e.getX(), e.getY());
                }
                // Returns true even with nothing selected, so move events are reported as
                // consumed.
                return true;

            case MotionEvent.ACTION_UP:
                // reset selection
                selected = null;
                // Any other action, such as cancel, leaves the previous selection in place.
                return false;
        }
        return false;
    }

}
