/*
 * Makes a button whose left compound drawable is sized to its text and tinted. At construction,
 * the left drawable from the layout is passed to setIcon, which scales a bitmap icon to 1.2 times
 * the text size, keeping its aspect ratio, and applies the filter. setColorFilter can later
 * replace or remove the tint on that left drawable.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class BL_ImageTextButton extends Button
{
	BL__2D_RulerActivity main; // メインクラス　フィールド

	/**
	 * Every color channel is set to the pixel's alpha, so opaque pixels turn white,
	 * half-transparent ones grey, and transparent ones stay clear.
	 */
	ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[] {
		0, 0, 0, 1, 0,
		0, 0, 0, 1, 0,
		0, 0, 0, 1, 0,
		0, 0, 0, 1, 0
	});

	// コンストラクタ
	public BL_ImageTextButton(Context context)
	{
		super(context);

		init(context);
	}

	// コンストラクタ ATTRS
	public BL_ImageTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	// コンストラクタ ATTRSとDEFSTYLE
	public BL_ImageTextButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	// 初期化
	private void init(Context context)
	{
		main = (BL__2D_RulerActivity)context;

		init();
	}

	// 初期化
	private void init()
	{
		Drawable[] drawables = getCompoundDrawables();

		if(drawables!=null && drawables[0]!=null)
			setIcon(drawables[0]);
	}
	
	public void setIcon(Drawable icon)
	{
		if(icon!=null)
		{
			float size = getTextSize();
			size *= 1.2f;

			// This is true only when the icon's class is BitmapDrawable itself, so subclasses of
			// BitmapDrawable are neither scaled nor tinted.
			if(icon.getClass().isAssignableFrom(BitmapDrawable.class))
			{
				BitmapDrawable bitmapDrawable = (BitmapDrawable)icon;
				Rect bounds = bitmapDrawable.getBounds();
				// The height is the scaled text size and the width follows the aspect ratio; for
				// example, 20px text gives a size of 24, so a 64x32 icon gets 48x24 bounds.
				bounds.set(0, 0, Math.round(bitmapDrawable.getIntrinsicWidth()*size/bitmapDrawable.getIntrinsicHeight()), Math.round(size));
				bitmapDrawable.setBounds(bounds);

				bitmapDrawable.setColorFilter(filter);
			}
		}

		// setCompoundDrawables lays out with the bounds already on the drawable. This call also
		// clears the top, right and bottom slots, and a null icon clears the left slot.
		setCompoundDrawables(icon, null, null, null);
	}

	public void setIcon(int drawableId)
	{
		Drawable drawable = main.getResources().getDrawable(drawableId);

		if(drawable!=null)
			setIcon(drawable);
	}

	public void setColorFilter(float[] color)
	{
		// A null array removes the tint from the left drawable.
		ColorMatrixColorFilter filter = color!=null ? new ColorMatrixColorFilter(color) : null;
		Drawable[] drawables;

		drawables = getCompoundDrawables();

		if(drawables!=null && drawables[0]!=null)
			drawables[0].setColorFilter(filter);
	}
};
