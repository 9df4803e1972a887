package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

/**
 * Holds the offset of a grab point from an overlay's top-left corner.
 */
public final class OffsetPoint {
    /**
     * Offset of the grab point from the overlay's top-left corner, in pixels.
     */
    private float x = 0.0f;
    private float y = 0.0f;

    public OffsetPoint() { }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
