/*
 * Holds the two angle display modes; in supplement mode the text also shows 180 minus the angle.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

public final class ProtractorMode {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SUPPLEMENT = 2;
    private static final int[] MODES = {MODE_NORMAL, MODE_SUPPLEMENT};
}
