/*
 * Gives the draggable base overlay its image: the protractor arc drawable, decoded from resources,
 * whose width and height become the overlay's first bounds.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrano.prcsprtmobile.R;

/**
 * Bitmap overlay for the protractor arc.
 */
public final class ArcBitmapOverlay extends BitmapOverlay {

    public ArcBitmapOverlay(Context context) {
        super(context);
    }

    @Override
    public Bitmap createBitmap() {

        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.protractor_arc4);

    }
}
