package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util;

import android.content.Context;
import android.view.View;

/**
 * Saves a PNG of a view on its own thread; SaveImageTask does the work and reports to the callback.
 */
public final class BL_CaptureThread extends Thread {
    final Context context;
    final View view;
    SaveCallback callback;

    public BL_CaptureThread(Context context, View view, SaveCallback callback) {
        this.context = context;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        // SaveImageTask runs synchronously here, so the save happens on this new thread, not the
        // one that called start().
        new SaveImageTask(this).run();
    }
}
