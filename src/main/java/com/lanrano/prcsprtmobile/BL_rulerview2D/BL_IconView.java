/*
 * Displays an image view's bitmap scaled to the full view and overlays a white copy of it, clipped
 * to the region the activity's ruler spans. Ruler endpoints are moved from ruler coordinates into
 * view coordinates by subtracting the two views' screen positions. In mode 0 the clip is a
 * full-height vertical band; in any other mode it is the ruler's bounding rectangle. No overlay is
 * drawn when linesOnly is nonzero or when the span misses the view.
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
import android.widget.ImageView;

/*クラス　表示*/
public class BL_IconView extends ImageView
{
	BL__2D_RulerActivity main; // メインクラス　フィールド
	RectF area = new RectF(); // 矩形　フィールド

	float viewWidth, viewHeight; // float　ビュー幅 float　ビュー高さ フィールド

	Paint paint = new Paint(); // ペイント　フィールド

	// コンストラクタ
	public BL_IconView(Context context)
	{
		super(context);

		init(context);
	}

	// コンストラクタ ATTRS
	public BL_IconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	// コンストラクタ ATTRSとDEFSTYLE
	public BL_IconView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	// 初期化
	private void init(Context context)
	{
		// This cast requires the view to live inside the ruler activity.
		main = (BL__2D_RulerActivity)context;

		// Red, green and blue are forced to 255 and alpha passes through unchanged, giving an
		// all-white shape with the icon's transparency.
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

		// The full-view rectangle used as the drawBitmap destination; it stays empty until the
		// first size change.
		area.set(0, 0, viewWidth, viewHeight);
	}

	@Override
	// 描画時
	public void onDraw(Canvas canvas)
	{
		// メインクラス モードに依存
		if(main.mode==0) {
			// The cast only holds when the image is a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			canvas.drawBitmap(bitmap, null, area, null);

			if(main.linesOnly == 0) { // ラインのみ表示でないなら
				// x 境界
				int[] rulerCoord = new int[2];
				int[] viewCoord = new int[2];
				main.ruler.getLocationOnScreen(rulerCoord); // ルールに依存
				getLocationOnScreen(viewCoord);
				// The offset rulerCoord minus viewCoord maps a ruler-local x into this view; for
				// example, a ruler at screen x 50 and the view at 150 shift every ruler x by -100.
				float minx = Math.min(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				float maxx = Math.max(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				// Only draws when the band overlaps the view horizontally.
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
				float minx = Math.min(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				float maxx = Math.max(main.ruler.x0, main.ruler.x1)+(rulerCoord[0]-viewCoord[0]);
				float miny = Math.min(main.ruler.y0, main.ruler.y1)+(rulerCoord[1]-viewCoord[1]);
				float maxy = Math.max(main.ruler.y0, main.ruler.y1)+(rulerCoord[1]-viewCoord[1]);
				// All four edges must overlap the view before the clipped overlay is drawn.
				if((minx<viewWidth) && (maxx>0) && (miny<viewHeight) && (maxy>0))
				{
					canvas.clipRect(minx, miny, maxx, maxy);
					canvas.drawBitmap(bitmap, null, area, paint);
				}
			}
		}
	}
};
