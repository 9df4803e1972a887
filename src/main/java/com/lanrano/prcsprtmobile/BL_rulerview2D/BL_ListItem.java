/*
 * Shows one measured distance as a list row, with the time it was built on top and the value below
 * it. init turns the span between the endpoints into inches using the activity's dpi. onDraw
 * multiplies that by the activity's scale and formats it by the activity's unit: centimetres,
 * decimal inches, or whole inches plus a fraction in 32nds. A NaN yValue means only the x row is
 * drawn, which also makes the row shorter. The sizes of "0" and "00" measured in init drive both
 * onMeasure and every text offset.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanrano.prcsprtmobile.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BL_ListItem extends Button
{
	BL__2D_RulerActivity main; // メインクラス　フィールド

	float x0, y0; // float x y 0 フィールド
	float x1, y1; // float x y 1 フィールド

	String date;

	float xValue, yValue; // x y　値 フィールド

	float viewWidth, viewHeight; // float　ビュー幅 float　ビュー高さ フィールド

	Paint displayPaint = new Paint(); // ペイント　フィールド
	float displaySize; // float 表示　サイズ フィールド
	float displaySpace; // float 表示　うつり フィールド

	DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 小数フォーマット フィールド

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public BL_ListItem(Context context)
	{
		super(context);

		init(context, 0, 0, Float.NaN, Float.NaN); 
	}

	public BL_ListItem(Context context, float x0, float x1, float y0, float y1)
	{
		super(context);

		init(context, x0, x1, y0, y1);
	}

	public BL_ListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context, 0, 0, Float.NaN, Float.NaN);
	}

	public BL_ListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context, 0, 0, Float.NaN, Float.NaN);
	}

	private void init(Context context, float x0, float x1, float y0, float y1)
	{
		main = (BL__2D_RulerActivity)context;

		this.x0 = x0; this.y0 = y0;
		this.x1 = x1; this.y1 = y1;

		// Pixels divided by dots per inch gives inches. The constructors that take no endpoints
		// pass NaN for y, which leaves yValue NaN.
		xValue = Math.abs(x1-x0)/main.xdpi;
		yValue = Math.abs(y1-y0)/main.ydpi;

		// US symbols keep the decimal separator a period whatever the device locale.
		decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

		displaySize = main.getResources().getDimension(R.dimen.tic_num_size);
		displayPaint.setTextSize(displaySize);
		displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		displaySpace = main.getResources().getDimension(R.dimen.display_space);

		Rect digitBounds = new Rect();
		Rect doubleDigitBounds = new Rect();

		displayPaint.getTextBounds("0", 0, 1, digitBounds);
		displayPaint.getTextBounds("00", 0, 2, doubleDigitBounds);

		// These metrics fix the row's size and the placement of every glyph, so init must run
		// before measuring or drawing.
		digitHeight = digitBounds.height();
		digitWidth = digitBounds.width();
		doubleDigitWidth = doubleDigitBounds.width();

		displayPaint.setStrokeWidth(digitHeight*0.06f);

		date = formatter.format(new Date());
	}

	float digitHeight, digitWidth, doubleDigitWidth;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width is ten times the advance one extra digit adds; for example, widths of 40 and
		// 18 give 220px.
		int width = (int)Math.ceil((doubleDigitWidth-digitWidth)*10f);
		// Three digit heights fit one value row and 4.5 fit two.
		float fac = (Float.isNaN(yValue)) ? 3.f : 4.5f;
		setMeasuredDimension(width, (int)Math.ceil(digitHeight*fac));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		displayPaint.setTextAlign(Paint.Align.CENTER);
		displayPaint.setStyle(Paint.Style.FILL);
		displayPaint.setColor(main.getResources().getColor(R.color.white));
		displayPaint.setTextSize(displaySize/2f);
		// The timestamp is drawn at half size, centred, with its baseline one digit height down.
		canvas.drawText(date, viewWidth/2.f, digitHeight, displayPaint);

		canvas.save();

		canvas.translate(0, digitHeight*0.5f);

		// The net shift is +0.5 digit heights for one row or -0.25 for two; the second row then
		// sits 1.5 digit heights lower.
		if(!Float.isNaN(yValue))
			canvas.translate(0, digitHeight*-0.75f);

		displayPaint.setColor(main.getResources().getColor(R.color.white));

		// The scale is applied here, before display converts units.
		display(canvas, xValue*main.xScale);

		if(!Float.isNaN(yValue))
		{
			canvas.translate(0, digitHeight*1.5f);

			displayPaint.setColor(main.getResources().getColor(R.color.white));
			display(canvas, yValue*main.yScale);
		}

		canvas.restore();

		displayPaint.setStyle(Paint.Style.STROKE);
		displayPaint.setColor(main.getResources().getColor(R.color.white));

		canvas.drawLine(0, 0, viewWidth, 0, displayPaint);
		canvas.drawLine(0, viewHeight, viewWidth, viewHeight, displayPaint);
	}

	private void display(Canvas canvas, float value)
	{
		// Unit 0 treats the value as inches and converts it to centimetres; every other unit keeps
		// inches.
		value *= (main.unit==0) ? 2.54f : 1.0f;

		if(main.unit < 2)
		{
			displayPaint.setTextAlign(Paint.Align.CENTER);
			displayPaint.setStyle(Paint.Style.FILL);
			displayPaint.setTextSize(displaySize);
			// Unit 0 gets a " cm" suffix and unit 1 gets an inch mark.
			canvas.drawText(decimalFormat.format(value)+((main.unit==0) ? " cm" : "\u2033"), viewWidth/2f, viewHeight/2f+digitHeight/2f, displayPaint);
		}
		else
		{
			int inch = (int)Math.floor(value);
			// The fraction is rounded to 32nds; for example, 2.4 inches gives 12.8, which rounds
			// to 13/32 and does not reduce.
			int numerator = Math.round((value%1f)*32f);
			int denominator = 32;

			// Reduces the fraction by up to five halvings; 12/32 becomes 3/8, and 0 stays 0 with
			// denominator 1.
			for(int i=0; i<5; ++i)
			{
				if(numerator % 2 == 0)
				{
					numerator /= 2;
					denominator /= 2;
				}
			}	

			// 32/32 reduces to 1/1. For example, 2.99 inches rounds up to 3 inches with no
			// fraction.
			if(numerator==1 && denominator==1)
			{
				inch++;
				numerator = 0;
			}

			// The whole number is right-aligned just left of centre, and it is omitted for a
			// fraction below one inch.
			if(inch!=0 || numerator==0)
			{
				displayPaint.setTextSize(displaySize);
				displayPaint.setTextAlign(Paint.Align.RIGHT);
				displayPaint.setStyle(Paint.Style.FILL);
				canvas.drawText(""+inch, viewWidth/2f-digitWidth*0.1f, viewHeight/2f+digitHeight/2f, displayPaint);
			}

			if(numerator==0)
			{
				displayPaint.setTextSize(displaySize);
				displayPaint.setTextAlign(Paint.Align.LEFT);
				displayPaint.setStyle(Paint.Style.FILL);
				canvas.drawText("\u2033", viewWidth/2f+digitWidth*0.1f, viewHeight/2f+digitHeight/2f, displayPaint);
			}
			else
			{
				displayPaint.setStyle(Paint.Style.FILL);
				displayPaint.setTextSize(displaySize*0.55f);
				displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
				displayPaint.setTextAlign(Paint.Align.CENTER);
				// The numerator is raised by 0.6 digit heights and the denominator lowered by
				// 0.15, at 0.55 of full size, in a column right of centre.
				canvas.drawText(""+numerator, viewWidth/2f+doubleDigitWidth*0.275f+digitWidth*0.1f, viewHeight/2f+digitHeight/2f-digitHeight*0.60f, displayPaint);
				canvas.drawText(""+denominator, viewWidth/2f+doubleDigitWidth*0.275f+digitWidth*0.1f, viewHeight/2f+digitHeight/2f+digitHeight*0.15f, displayPaint);

				displayPaint.setTextSize(displaySize);
				// Back to the bold typeface that init set, which later text is drawn in too.
				displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
				displayPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("\u2033", viewWidth/2f+doubleDigitWidth*0.55f+digitWidth*0.2f, viewHeight/2f+digitHeight/2f, displayPaint);

				// 分数線
				displayPaint.setStyle(Paint.Style.STROKE);
				// The fraction bar runs along the vertical centre, between the numerator and
				// denominator.
				canvas.drawLine(viewWidth/2f+digitWidth*0.1f, viewHeight/2f, viewWidth/2f+doubleDigitWidth/2f+digitWidth*0.2f, viewHeight/2f, displayPaint);
			}
		}
	}

	// x y　セッター
	public void setValues(float xval, float yval)
	{
		xValue = xval;
		yValue = yval;

		// Only triggers a redraw; the size computed in onMeasure is not recalculated here.
		invalidate();
	}
};
