/*
 * Supplies the base overlay with the protractor arc drawable, decoded from resources.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrano.prcsprtmobile.R;

/**
 * Bitmap overlay for the protractor arc.
 */
public final class ArcOverlay extends BitmapOverlay {

    public ArcOverlay(Context context) {
        super(context);
    }

    @Override
    public Bitmap createBitmap() {
        // Runs inside the base constructor after the context is stored, so getContext() is already
        // set here.
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.protractor_arc4);
    }
}
