/*
 * Shows a long toast saying whether saving the overlay image worked, with the photo activity as
 * the context. The activity's onSaved posts it to the main thread once a capture finishes.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import android.widget.Toast;

import com.lanrano.prcsprtmobile.R;

final class SaveResultToastRunnable implements Runnable {
    final boolean success;
    final BL_PhotoProtractorActivity activity;

    SaveResultToastRunnable(BL_PhotoProtractorActivity photoActivity, boolean success) {
        this.activity = photoActivity;
        this.success = success;
    }

    public final void run() {
        if (this.success) {
            Toast.makeText(this.activity, R.string.save_succ, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity, R.string.save_err, Toast.LENGTH_LONG).show();
        }
    }
}
