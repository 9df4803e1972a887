/*
 * A measuring view that draws a ruler scale along the top edge. In two-dimensional mode (main.mode
 * > 0) it also draws one down the left edge. Two movable vertical edges x0/x1, plus horizontal
 * edges y0/y1 in 2D mode, mark gaps that are read out in the chosen unit. Unit, screen dpi, scale
 * factors and modes are read from the owning BL__2D_RulerActivity, which must be the view's
 * Context. onTouchEvent maps each finger to the nearest edge or, while calibrating, to a scale
 * bar, moves edges or scale factors, then invalidates. onDraw draws everything once unclipped and
 * again clipped to the selection, and pointer data from each event is kept so the next event can
 * compute movement.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrano.prcsprtmobile.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BL_Ruler_2D extends View {
	BL__2D_RulerActivity main;
	
	/**
	 * Most pointers tracked per event; fingers beyond this count are not read by onTouchEvent.
	 */
	int Nmax = 10;
	int previousPointerCount = 0;
	int pointerCount = 0;
	int pointerIds[] = new int[Nmax];
	int previousPointerIds[] = new int[Nmax];
	/**
	 * Region per pointer: 0 and 1 move x0 and x1, 2 and 3 move y0 and y1, 4 and 5 drive the x and
	 * y scale bars while calibration is 1.
	 */
	int pointerRegions[] = new int[Nmax];
	int previousPointerRegions[] = new int[Nmax];
	/**
	 * State from the previous touch event, indexed by each pointer's slot in that event and
	 * matched to current pointers by pointer id.
	 */
	float previousTouchX[] = new float[Nmax];
	float previousTouchY[] = new float[Nmax];
	float touchX[] = new float[Nmax];
	float touchY[] = new float[Nmax];
	Paint ticPaint  = new Paint();
	/**
	 * Pixels per smallest ruler step (one millimetre for unit 0, a tenth inch for unit 1, a
	 * sixteenth inch for unit 2), recomputed in every onDraw from dpi and scale.
	 */
	float dx,dy;
	/**
	 * Edge positions in view pixels; x0 is also the zero point of the horizontal scale and y0 of
	 * the vertical one.
	 */
	float x0,x1,y0,y1;
	/**
	 * Tick lengths from resources: tic0..tic2 for units 0 and 1, tic0i..tic4i for the five levels
	 * of the sixteenth-inch scale.
	 */
	float tic0,tic1,tic2,tic0i,tic1i,tic2i,tic3i,tic4i,ticNumHeight,ticNumSpace;
	float ticWidth;
	float viewWidth,viewHeight;
	float displaySize,displaySpace,textHeight,digitWidth,doubleDigitWidth;
	
	Paint areaPaint = new Paint();
	DecimalFormat valueFormat = new DecimalFormat("0.00");
	DecimalFormat scaleFormat = new DecimalFormat("0.0");
	Paint displayPaint = new Paint();
	/**
	 * Set when some pointer in the latest event is assigned to that edge, which makes onDraw draw
	 * its line.
	 */
	boolean x0Down = false,x1Down=false,y0Down=false,y1Down=false;
	/**
	 * Cleared whenever touch input changes xScale or yScale.
	 */
	boolean is_applied = true;
	/**
	 * 0 leaves scales alone; 1 lets drags on the scale bands change scale; 2 rescales while edges
	 * move so the measured physical gap stays the same.
	 */
	int calibration = 0;
	/**
	 * Drag gain: 0 gives full, 1 one tenth, 2 none; at 2 the held or touching edge lines are drawn
	 * only in lines-only mode.
	 */
	int precision = 0;
	
	public BL_Ruler_2D(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public BL_Ruler_2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public BL_Ruler_2D(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// The cast requires the view's Context to be BL__2D_RulerActivity; unit, mode, dpi and
		// scale are all read from it.
		main = (BL__2D_RulerActivity)context;
		ticPaint.setStyle(Style.STROKE);
		
		ticWidth = main.getResources().getDimension(R.dimen.tic_width);
		ticPaint.setStrokeWidth(ticWidth);
		
		ticPaint.setTextSize(main.getResources().getDimension(R.dimen.tic_num_size));
		ticPaint.setTextAlign(Align.CENTER);
		
		tic0 = main.getResources().getDimension(R.dimen.tic0);
		tic1 = main.getResources().getDimension(R.dimen.tic1);
		tic2 = main.getResources().getDimension(R.dimen.tic2);
		tic0i = main.getResources().getDimension(R.dimen.tic0i);
		tic1i = main.getResources().getDimension(R.dimen.tic1i);
		tic2i = main.getResources().getDimension(R.dimen.tic2i);
		tic3i = main.getResources().getDimension(R.dimen.tic3i);
		tic4i = main.getResources().getDimension(R.dimen.tic4i);
		
		ticNumSpace =  main.getResources().getDimension(R.dimen.tic_num_space);
		Rect bounds = new Rect();
		// Digit height sets the baseline offset of tick labels below the ticks.
		ticPaint.getTextBounds("0",0,1,bounds);
		ticNumHeight = bounds.height();
		
		areaPaint.setStyle(Style.FILL);
		// US symbols keep the decimal point a dot whatever the device locale.
		valueFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		
		displaySize = main.getResources().getDimension(R.dimen.display_size);
		displayPaint.setTextSize(displaySize);
		displaySpace = main.getResources().getDimension(R.dimen.display_space);
		// Single and double digit widths position the integer part and the stacked fraction in
		// display.
		Rect digitBounds = new Rect(),twoDigitsBounds = new Rect();
		displayPaint.getTextBounds("0", 0, 1, digitBounds);
		displayPaint.getTextBounds("00", 0, 2, twoDigitsBounds);
		textHeight = digitBounds.height();
		digitWidth = digitBounds.width();
		doubleDigitWidth = twoDigitsBounds.width();
		// Stroke width of the fraction bar drawn in display, proportional to digit height.
		displayPaint.setStrokeWidth(0.06f*textHeight);
	}
	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh){
		// The stored size bounds edge clamping in onTouchEvent and the extent of the shading and
		// edge lines.
		viewWidth = w;
		viewHeight = h;
		main.load();
	}
	@Override
    public void onDraw(Canvas canvas){
		// The divisor turns dots per inch into dots per step (25.4 mm, 10 tenths or 16 sixteenths
		// per inch), e.g. xdpi 254 at xScale 1 in unit 0 gives dx 10 px per mm.
		dx = main.xdpi/main.xScale/(main.unit==0?25.4f:(main.unit==1?10:16));
		if (main.mode>0)
			dy = main.ydpi/main.yScale/(main.unit==0?25.4f:(main.unit==1?10:16));

		// In 2D mode the row band and column band spanned by the selection are painted white
		// first, forming a cross behind the scales.
		if (main.mode > 0 && main.linesOnly == 0)
			areaPaint.setColor(main.getResources().getColor(R.color.white));
		if (main.mode>0 && main.linesOnly == 0)
			canvas.drawRect(0, Math.min(y0, y1),viewWidth, Math.max(y0, y1), areaPaint);
		if (main.mode>0 && main.linesOnly == 0)
			canvas.drawRect(Math.min(x0,x1),0,Math.max(x0, x1),viewHeight, areaPaint);
		
		drawXTics(canvas,false);
		if (main.mode>0)
			drawYTics(canvas,false);
		displayX(canvas,false);
		if (main.mode>0)
			displayY(canvas,false);
		if (calibration>0)
			displayXScale(canvas, false);
		if (calibration>0&&main.mode>0)
			displayYScale(canvas, false);
		
		drawUnit(canvas,false);
		if (main.linesOnly == 0)
			areaPaint.setColor(main.getResources().getColor(R.color.ruler_selecetion));
		// The selection rectangle is filled over the first pass; in 1D mode it spans the full
		// height.
		if (main.linesOnly == 0)
			canvas.drawRect(Math.min(x0,x1),main.mode>0?Math.min(y0,y1):0,Math.max(x0,x1),main.mode>0?Math.max(y0,y1):viewHeight, areaPaint);
		ticPaint.setColor(main.getResources().getColor(R.color.black));
		// An edge line is drawn always in lines-only mode, otherwise only while that edge is held
		// or both edges are within one tick width, and precision is below 2.
		if (main.linesOnly > 0 || (((x0Down||Math.abs(x0-x1)<ticWidth))&&precision<2))
			canvas.drawLine(x0, 0, x0, viewHeight, ticPaint);
		if (main.linesOnly > 0 || (((x1Down||Math.abs(x0-x1)<ticWidth))&&precision<2))
			canvas.drawLine(x1, 0, x1, viewHeight, ticPaint);
		if (main.mode>0)
			ticPaint.setColor(main.getResources().getColor(R.color.black));
		if (main.mode>0 && (main.linesOnly > 0 || (((y0Down||Math.abs(y0-y1)<ticWidth))&&precision<2)))
			canvas.drawLine(0, y0, viewWidth, y0, ticPaint);
		if (main.mode>0 && (main.linesOnly > 0 || (((y1Down||Math.abs(y0-y1)<ticWidth))&&precision<2)))
			canvas.drawLine(0, y1, viewWidth, y1, ticPaint);
		
		// redraw the scale inside the selection, clipped to it
		if (main.linesOnly == 0){
			// The clip is not saved, so it restricts all remaining drawing in this onDraw.
			canvas.clipRect(Math.min(x0,x1),main.mode>0?Math.min(y0,y1):0,Math.max(x0,x1),main.mode>0?Math.max(y0,y1):viewHeight);
			drawXTics(canvas,true);
			if (main.mode>0)
				drawYTics(canvas,true);
			displayX(canvas,true);
			if (main.mode>0)
				displayY(canvas,true);
			if (calibration>0)
				displayXScale(canvas, true);
			if (calibration>0&&main.mode>0)
				displayYScale(canvas, true);
			drawUnit(canvas,true);
		}
	}
	private void drawUnit(Canvas canvas, boolean clip) {
		ticPaint.setTextAlign(Align.LEFT);
		ticPaint.setStyle(Style.FILL);
		ticPaint.setColor(main.getResources().getColor(R.color.black));
		String unit = (main.unit==0?"cm":"inch");
		// Label reads cm for unit 0 and inch otherwise; in 2D mode it is shifted right past the
		// vertical scale.
		float offset = (main.mode==0?0:(main.unit==2?tic0i:tic0)+ticNumHeight);
		canvas.drawText(unit,offset+ticNumSpace*3,(main.unit==2?tic0i:tic0)+ticNumSpace*3+ticNumHeight*2,ticPaint);
	}

	/**
	 * Draws ticks at canvas x = dir*u with step d, indexed so the tick at u0 is k 0; labels count
	 * whole units away from that zero.
	 */
	private void drawTics(Canvas canvas, float d, float u0, float du, int dir){
		ticPaint.setTextAlign(Align.CENTER);
		float u;
		// Starts 10 (or 16) steps before the origin-side tick in phase with u0, e.g. d 10, u0 123
		// gives u -97 and k -22, so k reaches 0 exactly at u 123.
		u = u0%d-(main.unit==2?16:10)*d;
		int k = -(int)Math.floor(u0/d)-(main.unit==2?16:10);
		// Runs until u passes du, so a tick just past the far edge is still drawn.
		while (u <= du){
			float thickness;
			// Sixteenth-inch ticks take five lengths by how far k divides by 2; other units use
			// long every 10, medium every 5, short otherwise.
			if (main.unit==2){
				if (k%16==0)
					thickness = tic0i;
				else if (k%8==0)
					thickness = tic1i;
				else if (k%4==0)
					thickness = tic2i;
				else if (k%2==0)
					thickness = tic3i;
				else
					thickness = tic4i;
			}else
				thickness = (k%10 == 0?tic0:(k%5==0?tic1:tic2));
			ticPaint.setStyle(Style.STROKE);
			canvas.drawLine(dir*u, 0, dir*u, thickness, ticPaint);
			ticPaint.setStyle(Style.FILL);
			// Absolute value makes the numbers rise both ways from the zero edge.
			if (k%(main.unit==2?16:10)==0)
				canvas.drawText(""+Math.abs(k/(main.unit==2?16:10)), dir*u, (main.unit==2?tic0i:tic0)+ticNumSpace+ticNumHeight, ticPaint);
			u += d;
			k++;
		}
	}

	private void drawXTics(Canvas canvas, boolean clip) {
		ticPaint.setColor(main.getResources().getColor(R.color.black));
		// A range of the width plus one step covers the whole top edge.
		drawTics(canvas, dx, x0, dx+viewWidth, 1);
	}

	private void drawYTics(Canvas canvas, boolean clip) {
		ticPaint.setColor(main.getResources().getColor(R.color.black));
		canvas.save();
		// Rotating by 270 degrees maps local (-u, t) to screen (t, u), so with dir -1 the ticks
		// run downward along the left edge.
		canvas.rotate(270f);
		drawTics(canvas, dy, y0, viewHeight+dy, -1);
		canvas.restore();
	}

	/**
	 * dist is the gap in steps; units 0 and 1 show it divided by 10 with two decimals, unit 2 as
	 * whole inches plus a fraction.
	 */
	private void display(Canvas canvas, float dist){
		if (main.unit<2){
			displayPaint.setTextAlign(Align.CENTER);
			displayPaint.setStyle(Style.FILL);
			canvas.drawText(valueFormat.format(dist/(main.unit>=2?16:10))+(main.unit==0?" cm":"\u2033"), 0,0,displayPaint);
		} else {
			// inches shown as a whole number plus a reduced fraction of 1/32
			float displayValue = dist/(main.unit==0?1:(main.unit>=2?16:10));
			int integerDistance = (int) Math.floor(displayValue);
			// Fraction in 32nds reduced by halving while even, e.g. 2.40625 gives 2 and 13/32, and
			// 2.5 gives 16/32 reduced to 1/2.
			int nume = Math.round((displayValue%1)*32);
			int deno = 32;
			for (int k=0;k<5;++k)
				if (nume %2 == 0){
					nume/=2;
					deno/=2;
				}
			// A fraction rounding to 32/32 reduces to 1/1 and is carried into the integer, e.g.
			// 2.99 shows 3.
			if (nume==1 && deno==1){
				integerDistance++;
				nume=0;
			}
			// The integer is omitted below one inch when a fraction exists, so 0.5 shows only 1/2.
			if (integerDistance != 0 || nume==0){
				displayPaint.setTextSize(displaySize);
				displayPaint.setTextAlign(Align.RIGHT);
				displayPaint.setStyle(Style.FILL);
				canvas.drawText(""+integerDistance, -0.1f*digitWidth,0,displayPaint);
			}
			if (nume==0){
				displayPaint.setTextSize(displaySize);
				displayPaint.setTextAlign(Align.LEFT);
				displayPaint.setStyle(Style.FILL);
				canvas.drawText("\u2033", 0.1f*digitWidth,0,displayPaint);
			} else {
				// Numerator and denominator are drawn small and bold above and below the bar, then
				// size and typeface are reset for the inch mark.
				displayPaint.setStyle(Style.FILL);
				displayPaint.setTextSize(displaySize*0.55f);
				displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
				displayPaint.setTextAlign(Align.CENTER);
				canvas.drawText(""+nume, (doubleDigitWidth*0.55f*0.5f)+0.1f*digitWidth,-0.6f*textHeight,displayPaint);
				canvas.drawText(""+deno, (doubleDigitWidth*0.55f*0.5f)+0.1f*digitWidth,0.15f*textHeight,displayPaint);
				displayPaint.setTextSize(displaySize);
				displayPaint.setTypeface(null);
				displayPaint.setTextAlign(Align.LEFT);
				canvas.drawText("\u2033", 0.55f*doubleDigitWidth+0.2f*digitWidth,0,displayPaint);
				displayPaint.setStyle(Style.STROKE);
				canvas.drawLine(0.1f*digitWidth,-textHeight/2f,0.2f*digitWidth+doubleDigitWidth/2f,-textHeight/2f,displayPaint);
			}
		}
	}

	private void displayX(Canvas canvas, boolean clip) {
		displayPaint.setColor(main.getResources().getColor(R.color.black));
		canvas.save();
		// Readout centred just above the bottom edge.
		canvas.translate(viewWidth/2f,viewHeight-displaySpace);
		display(canvas, Math.abs(x1-x0)/dx);
		canvas.restore();
	}

	private void displayY(Canvas canvas, boolean clip) {
		displayPaint.setColor(main.getResources().getColor(R.color.black));
		canvas.save();
		// Readout centred near the right edge, rotated to read upward.
		canvas.translate(viewWidth-displaySpace,viewHeight/2f);
		canvas.rotate(270f);
		display(canvas, Math.abs(y1-y0)/dy);
		canvas.restore();
	}
	
	private void displayScale(Canvas canvas,float mag){
		ticPaint.setStyle(Style.FILL);
		canvas.drawText(scaleFormat.format(mag)+" %", 0,0,ticPaint);
	}
	
	private void displayXScale(Canvas canvas,boolean clip){
		ticPaint.setColor(main.getResources().getColor(R.color.black));
		ticPaint.setTextAlign(Align.RIGHT);
		canvas.save();
		canvas.translate(viewWidth-ticNumSpace, (main.unit <2?tic0:tic0i)+ticNumHeight*2f+ticNumSpace*2);
		// Magnification in percent, e.g. xScale 2 shows 50.0 %.
		displayScale(canvas,100/main.xScale);
		canvas.restore();
	}
	
	private void displayYScale(Canvas canvas,boolean clip){
		ticPaint.setColor(main.getResources().getColor(R.color.black));
		ticPaint.setTextAlign(Align.LEFT);
		canvas.save();
		canvas.translate((main.unit <2?tic0:tic0i)+ticNumHeight*2f+ticNumSpace*2,viewHeight-ticNumSpace);
		canvas.rotate(270f);
		displayScale(canvas,100/main.yScale);
		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// ACTION_UP counts as no pointers, so the next gesture finds no previous pointers to
		// match.
		pointerCount = Math.min(Nmax,(event.getAction()==MotionEvent.ACTION_UP?0:event.getPointerCount()));
		// Depth of the label band at the top (and left in 2D); touches inside it hit the scale
		// bars while calibration is 1.
		float scaleDisplaySize = (main.unit <2?tic0:tic0i) + ticNumSpace*2 + ticNumHeight*2;
		x1Down = y1Down = x0Down = y0Down = false;
		float dxp=0,dxm=0,dyp=0,dym=0;
		float srcdx=0,dstdx=0,srcdy=0,dstdy=0;
		int cnt0=0,cnt1=0,cnt2=0,cnt3=0,cnt4=0,cnt5=0;
		for (int k=0;k<pointerCount;++k){
			touchX[k]=event.getX(k);
			touchY[k]=event.getY(k);
			pointerIds[k]=event.getPointerId(k);
			// Each current pointer takes the region of the previous pointer with the same id and
			// adds its own movement from there; the cnt counters record how many pointers fed
			// each sum so the sums can be averaged below.
			for (int j=0;j<previousPointerCount;++j){
				if (previousPointerIds[j]!=pointerIds[k]) continue;
				pointerRegions[k]=previousPointerRegions[j];
				if (pointerRegions[k]==0){
					dxm+=touchX[k]-previousTouchX[j];
				}else if (pointerRegions[k]==1){
					dxp+=touchX[k]-previousTouchX[j];
				}else if (pointerRegions[k]==2){
					dym+=touchY[k]-previousTouchY[j];
				}else if (pointerRegions[k]==3) {
					dyp+=touchY[k]-previousTouchY[j];
				}else if (pointerRegions[k]==4) {
					dstdx+=touchX[k];
					srcdx+=previousTouchX[j];
				}else {
					dstdy+=touchY[k];
					srcdy+=previousTouchY[j];
				}
				if (pointerRegions[k]==0){
					cnt0++;
				}else if (pointerRegions[k]==1){
					cnt1++;
				}else if (pointerRegions[k]==2){
					cnt2++;
				}else if (pointerRegions[k]==3) {
					cnt3++;
				}else if (pointerRegions[k]==4) {
					cnt4++;
				}else {
					cnt5++;
				}
			}
			// regions: 0..3 = nearest edge (x0, x1, y0, y1), 4/5 = x/y scale bars while calibrating
			if  (calibration == 1 && main.mode == 0 && touchY[k] < scaleDisplaySize){
				pointerRegions[k] = 4;
			}else if (calibration == 1 && main.mode > 0 && touchY[k] < scaleDisplaySize && touchX[k] > touchY[k]){
				pointerRegions[k] = 4;
			}else if (calibration == 1 && main.mode > 0 && touchX[k] < scaleDisplaySize){
				pointerRegions[k] = 5;
			}else if (main.mode>0) {
				// Nearest edge by axis distance; ties fall through to later options, ending at y1.
				pointerRegions[k]=	(Math.abs(touchX[k]-x0)<Math.abs(touchX[k]-x1)&&
										Math.abs(touchX[k]-x0)<Math.abs(touchY[k]-y0)&&
											Math.abs(touchX[k]-x0)<Math.abs(touchY[k]-y1))?0:
									(Math.abs(touchX[k]-x1)<Math.abs(touchX[k]-x0)&&
											Math.abs(touchX[k]-x1)<Math.abs(touchY[k]-y0)&&
												Math.abs(touchX[k]-x1)<Math.abs(touchY[k]-y1))?1:
										(Math.abs(touchY[k]-y0)<Math.abs(touchX[k]-x0)&&
												Math.abs(touchY[k]-y0)<Math.abs(touchX[k]-x1)&&
													Math.abs(touchY[k]-y0)<Math.abs(touchY[k]-y1))?2:3;
			} else {
				pointerRegions[k]=((Math.abs(touchX[k]-x0)<Math.abs(touchX[k]-x1))?0:1);
			}
			if (pointerRegions[k]==0){
				x0Down = true;
			}else if (pointerRegions[k]==1){
				x1Down = true;
			}else if (pointerRegions[k]==2){
				y0Down = true;
			}else if (pointerRegions[k]==3) {
				y1Down = true;
			}
		}
		final int shrink_expand = 4;
		if (cnt4 > 0){
			// Mean horizontal finger movement as a fraction of view width; scale divides by 4 to
			// that power times the gain, so a full-width drag right at precision 0 quarters
			// xScale.
			float delta = ((dstdx/cnt4)-(srcdx/cnt4))/viewWidth;
			main.xScale/=Math.pow(shrink_expand, (precision==0?1f:(precision==1?0.1f:0))*delta);
			is_applied = false;
		}
		if (cnt5 > 0){
			float delta = ((dstdy/cnt5)-(srcdy/cnt5))/viewWidth;
			main.yScale/=Math.pow(shrink_expand, (precision==0?1f:(precision==1?0.1f:0))*delta);
			is_applied = false;
		}
		if (dxp != 0||dxm!=0||dyp!=0||dym!=0){
			// Precision sets the gain of the drag: 1, 0.1 or 0 pixels of edge movement per pixel
			// of finger movement; dividing by max(cnt,1) averages over the pointers and avoids
			// dividing by zero.
			float tx0 = x0+(precision==0?1f:(precision==1?0.1f:0))*dxm/Math.max(cnt0, 1);
			tx0 = Math.min(Math.max(tx0, 0), viewWidth);
			float tx1 = x1+(precision==0?1f:(precision==1?0.1f:0))*dxp/Math.max(cnt1, 1);
			tx1 = Math.min(Math.max(tx1, 0), viewWidth);
			float ty0 = y0+(precision==0?1f:(precision==1?0.1f:0))*dym/Math.max(cnt2, 1);
			ty0 = Math.min(Math.max(ty0, 0), viewHeight);
			float ty1 = y1+(precision==0?1f:(precision==1?0.1f:0))*dyp/Math.max(cnt3, 1);
			ty1 = Math.min(Math.max(ty1, 0), viewHeight);
			// In calibration mode 2, moving the edges rescales so that the same physical distance
			// stays on screen, e.g. if the gap shrinks from 200 to 100 px the scale doubles, also
			// when the edges cross; while two edges meet the gap is 0 and the scale is kept.
			if (calibration == 2){
				main.xScale *= (x1!=x0 && tx1!=tx0) ? Math.abs((x1-x0)/(tx1-tx0)) : 1;
				main.yScale *= (y1!=y0 && ty1!=ty0) ? Math.abs((y1-y0)/(ty1-ty0)) : 1;
				is_applied = false;
			}
			x0 = tx0;
			x1 = tx1;
			y0 = ty0;
			y1 = ty1;
		}
		invalidate();
		// Kept so the next event can match pointers by id and measure movement.
		previousPointerCount = pointerCount;
		for (int k=0;k<pointerCount;++k){
			previousTouchX[k] = touchX[k];
			previousTouchY[k] = touchY[k];
			previousPointerIds[k] = pointerIds[k];
			previousPointerRegions[k] = pointerRegions[k];
		}
		return true;
	}
	public float xValue(){
    	// Gap in physical screen inches from dpi alone, ignoring xScale.
    	return Math.abs(x1-x0)/main.xdpi;
    }
    public float yValue(){
    	// NaN marks that 1D mode has no vertical measurement.
    	return (main.mode>0?Math.abs(y1-y0)/main.ydpi:Float.NaN);
    }

	@Override
	public void invalidate() {
		super.invalidate();
	}
}
