/*
 * Draws the button's bitmap stretched over the whole view, then redraws it through a white color
 * filter inside the span the activity's ruler covers, which makes the ruler's span show as a
 * highlight on the icon. The ruler's endpoints are shifted from the ruler's screen origin into
 * this view's coordinates, so the highlight stays aligned even though the ruler is a separate
 * view. When the activity's mode is 0 only the x span is clipped; in any other mode both x and y
 * are. Setting linesOnly to a nonzero value skips the highlight entirely.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/*クラス　ボタン表示*/
public class BL_IconButton extends ImageButton
{
	BL__2D_RulerActivity main; // メインクラス　フィールド
	RectF area = new RectF(); // 矩形　フィールド

	float viewWidth, viewHeight; // float　ビュー幅 float　ビュー高さ フィールド

	Paint paint = new Paint(); // ペイント　フィールド

	// コンストラクタ
	public BL_IconButton(Context context)
	{
		super(context);

		init(context);
	}

	// コンストラクタ ATTRS
	public BL_IconButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	// コンストラクタ ATTRSとDEFSTYLE
	public BL_IconButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	// 初期化
	private void init(Context context)
	{
		// The hosting context must be the ruler activity; inflating this button in any other
		// context fails here with a ClassCastException.
		main = (BL__2D_RulerActivity)context;

		// Each of red, green and blue becomes 255 and alpha is kept, so the filtered bitmap draws
		// as a white silhouette of the icon.
		paint.setColorFilter(new ColorMatrixColorFilter(new float[] {
				0, 0, 0, 0, 255,
				0, 0, 0, 0, 255,
				0, 0, 0, 0, 255,
				0, 0, 0, 1, 0
		}));
	}

	@Override
	// サイズ変化時
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		viewWidth = w;
		viewHeight = h;

		// area is the destination rectangle for every drawBitmap call, so the bitmap is scaled to
		// fill the view rather than drawn at its native size.
		area.set(0, 0, viewWidth, viewHeight);
	}

	@Override
	// 描画時
	public void onDraw(Canvas canvas)
	{
		// メインクラス モードに依存
		if(main.mode==0) {
			// The drawable must be a BitmapDrawable; any other drawable type throws a
			// ClassCastException here.
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			canvas.drawBitmap(bitmap, null, area, null);

			if(main.linesOnly == 0) { // ラインのみ表示でないなら
				// x 境界
				int[] rulerCoord = new int[2];
				int[] viewCoord = new int[2];
				main.ruler.getLocationOnScreen(rulerCoord); // ルールに依存
				getLocationOnScreen(viewCoord);
				// The ruler's x plus the gap between the two screen origins; for example, ruler
				// x0=300 with the ruler at screen x 0 and this view at screen x 200 gives
				// minx=100.
				float minx = Math.min(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				float maxx = Math.max(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				// The overlay is skipped when the span lies wholly left or wholly right of the
				// view.
				if((minx<viewWidth) && (maxx>0))
				{
					canvas.clipRect(minx, 0, maxx, viewHeight);
					canvas.drawBitmap(bitmap, null, area, paint);
				}
			}
		} else {
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			canvas.drawBitmap(bitmap, null, area, null);

			if(main.linesOnly == 0) { // ラインのみ表示でないなら
				// x y 境界
				int[] rulerCoord = new int[2];
				int[] viewCoord = new int[2];
				main.ruler.getLocationOnScreen(rulerCoord); // ルールに依存
				getLocationOnScreen(viewCoord);
				// Same conversion as mode 0, applied to y as well, so the highlight becomes a
				// rectangle instead of a full-height band.
				float minx = Math.min(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				float maxx = Math.max(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				float miny = Math.min(main.ruler.y0, main.ruler.y1)+(rulerCoord[1]-viewCoord[1]);
				float maxy = Math.max(main.ruler.y0, main.ruler.y1)+(rulerCoord[1]-viewCoord[1]);
				if((minx<viewWidth) && (maxx>0) && (miny<viewHeight) && (maxy>0))
				{
					canvas.clipRect(minx, miny, maxx, maxy);
					canvas.drawBitmap(bitmap, null, area, paint);
				}
			}
		}
	}
};
