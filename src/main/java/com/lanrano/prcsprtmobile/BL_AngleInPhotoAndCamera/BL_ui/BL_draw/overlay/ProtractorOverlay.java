/*
 * Produces a smaller, see-through protractor arc overlay: the arc drawable is decoded, its alpha
 * is reduced, and the result is scaled to 70 by 70 pixels, which sets the base overlay's bounds.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.lanrano.prcsprtmobile.R;

/**
 * Bitmap overlay for the protractor arc, scaled down and made semi-transparent.
 */
public final class ProtractorOverlay extends BitmapOverlay {

    public ProtractorOverlay(Context context) {
        super(context);
    }

    @Override
    public Bitmap createBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.protractor_arc4);
        bitmap = adjustOpacity(bitmap, 170);

        final int BITMAP_WIDTH = 70;
        final int BITMAP_HEIGHT = 70;

        return Bitmap.createScaledBitmap(bitmap, BITMAP_WIDTH, BITMAP_HEIGHT, false);
    }

    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // A Canvas needs a mutable bitmap, and decoded resources may not be mutable, so those are
        // copied as ARGB_8888.
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int a = (opacity & 0xff) << 24;

        // DST_IN scales each existing pixel by the colour's alpha, so 170 leaves every pixel at
        // 170/255 of its former opacity.
        canvas.drawColor(a, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }
}
