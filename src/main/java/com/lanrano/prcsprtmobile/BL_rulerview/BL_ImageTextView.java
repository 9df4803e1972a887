/*
 * Resizes every bitmap compound drawable of a text view to a square tied to the text size, once
 * during construction, so icons set in XML line up with the text.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BL_ImageTextView extends TextView {
    BL_MainActivity main;

    public BL_ImageTextView(Context c) {
        super(c);
        init(c);
    }

    public BL_ImageTextView(Context c, AttributeSet a) {
        super(c, a);
        init(c);
    }

    public BL_ImageTextView(Context c, AttributeSet a, int d) {
        super(c, a, d);
        init(c);
    }

    private void init(Context c) {
        // The context must be a BL_MainActivity, or this cast throws.
        main = (BL_MainActivity)c;

        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null)
            return;

        // Get the size of the image icon
        // Icons are 1.8 times the text size square; e.g. 20px text gives 36x36.
        int size = Math.round(getTextSize() * 1.8f);

        // Set each bitmap icon to that size
        for (int i = 0; i < 4; i ++) {
            // The slots run left, top, right, bottom. Each bitmap icon is forced square, so a
            // non-square image stretches. Other drawable types keep their bounds.
            if (drawables[i] != null) {
                if (drawables[i].getClass().isAssignableFrom(BitmapDrawable.class)) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables[i];
                    Rect bounds = bitmapDrawable.getBounds();
                    bounds.set(0, 0, size, size);
                    bitmapDrawable.setBounds(bounds);
                }
            }
        }
        // Setting the drawables again makes the view lay out with the new bounds.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
