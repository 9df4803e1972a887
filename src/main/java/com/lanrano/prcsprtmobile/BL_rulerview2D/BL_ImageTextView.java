/*
 * Resizes each of the text view's four compound drawables that is exactly a BitmapDrawable to a
 * square 1.8 times the text size, and then reapplies all four so the new bounds take effect.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BL_ImageTextView extends TextView
{
	BL__2D_RulerActivity main; // メインクラス　フィールド

	// コンストラクタ
	public BL_ImageTextView(Context context)
	{
		super(context);

		init(context);
	}

	// コンストラクタ ATTRS
	public BL_ImageTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	// コンストラクタ ATTRSとSTYLEDEFT
	public BL_ImageTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	// 初期化
	private void init(Context context)
	{
		main = (BL__2D_RulerActivity)context;

		Drawable[] drawables = getCompoundDrawables();

		// アイコンおよびテキスト
		if(drawables != null) {
			// For example, 20px text gives 36x36 icons.
			int size = Math.round(getTextSize()*1.8f);

			for(int i=0; i<4; ++i) {
				// The class test only matches BitmapDrawable itself, not its subclasses.
				if(drawables[i]!=null && drawables[i].getClass().isAssignableFrom(BitmapDrawable.class)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables[i];
					Rect bounds = bitmapDrawable.getBounds();

					bounds.set(0, 0, size, size);
					bitmapDrawable.setBounds(bounds);
				}
			}
		}

		// setCompoundDrawables uses each drawable's current bounds, so the drawables are re-set
		// after resizing; the slots are left, top, right and bottom.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]); // ドローアブル
	}
};
