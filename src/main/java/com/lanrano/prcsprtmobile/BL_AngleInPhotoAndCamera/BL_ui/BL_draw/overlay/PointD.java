package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

/**
 * Class wrapper for XY coordinates (doubles).
 */
public final class PointD {
    // Members
    public double x, y;
}
