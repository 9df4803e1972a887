/*
 * Receives the result of an autofocus request started by tapping the camera preview and ignores
 * it. It holds the main activity it was created for.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final BL_MainActivity activity;

    AutoFocusListener(BL_MainActivity activity) {
        this.activity = activity;
    }

    public final void onAutoFocus(boolean success, Camera camera) {
    }
}
