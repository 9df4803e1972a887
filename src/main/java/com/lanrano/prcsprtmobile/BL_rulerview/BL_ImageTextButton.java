/*
 * A button with a left-hand icon that is scaled to the text height and tinted white through a
 * color filter. The icon comes either from the XML compound drawables, read once during
 * construction, or from setIcon. setColorFilter can later replace or clear that tint.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class BL_ImageTextButton extends Button {

    BL_MainActivity main;
    /**
     * Every output channel, alpha included, copies the source alpha, so opaque pixels turn opaque
     * white and transparent pixels stay clear.
     */
    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[] {
            0, 0, 0, 1, 0,
            0, 0, 0, 1, 0,
            0, 0, 0, 1, 0,
            0, 0, 0, 1, 0
    });

    public BL_ImageTextButton(Context c) {
        super(c);
        init(c);
    }

    public BL_ImageTextButton(Context c, AttributeSet a) {
        super(c, a);
        init(c);
    }

    public BL_ImageTextButton(Context c, AttributeSet a, int d) {
        super(c, a, d);
        init(c);
    }

    private void init(Context c) {
        main = (BL_MainActivity)c;
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null)
            return;
        if (drawables[0] != null) {
            // Only the left slot is read, and setIcon then clears the top, right and bottom slots.
            setIcon(drawables[0]);
        }
    }

    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            // The icon is 1.2 times the text size tall, and its width keeps the aspect ratio: 20px
            // text gives 24, so a 48x32 image becomes 36x24.
            float size = getTextSize() * 1.2f;
            // This is true only when the runtime class is exactly BitmapDrawable; subclasses and
            // other drawables keep their current bounds and get no filter.
            if (drawable.getClass().isAssignableFrom(BitmapDrawable.class)) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Rect bounds = bitmapDrawable.getBounds();
                bounds.set(0, 0, Math.round(bitmapDrawable.getIntrinsicWidth() * size
                        / bitmapDrawable.getIntrinsicHeight()), Math.round(size));
                bitmapDrawable.setBounds(bounds);
                bitmapDrawable.setColorFilter(filter);
            }
        }
        // This also runs for a null drawable, which removes every compound drawable.
        setCompoundDrawables(drawable, null, null, null);
    }

    public void setIcon(int drawableId) {
        Drawable drawable = main.getResources().getDrawable(drawableId);
        if (drawable != null) {
            setIcon(drawable);
        }
    }

    /**
     * A null matrix clears the left icon's filter, and any other matrix replaces the white one;
     * nothing happens when there is no left icon.
     */
    public void setColorFilter(float[] colorMatrix) {
        ColorMatrixColorFilter colorFilter = null;
        if (colorMatrix != null) {
            colorFilter = new ColorMatrixColorFilter(colorMatrix);
        }
        Drawable[] drawables = getCompoundDrawables();
        if ((drawables == null) || (drawables[0] == null))
            return;
        drawables[0].setColorFilter(colorFilter);
    }

}
