/*
 * Draws an on-screen ruler with movable lines that mark a length, and lets fingers drag those
 * lines or, while calibrating, the scale. The lines are x0/x1, plus y0/y1 when main.mode>0.
 * onTouchEvent assigns each pointer to a line or a scale bar, moves the lines or changes
 * main.xScale/yScale, then invalidates. onDraw then reads the same fields, plus the activity's
 * unit, mode, dpi and scale, to draw tics that start at x0/y0, the shaded area and the measured
 * length. Positions are view pixels, and lengths are converted through dx/dy, the pixels per tic;
 * onSizeChanged sets the view size that clamps dragging.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrano.prcsprtmobile.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BL_Ruler extends View {

    /**
     * Host activity, cast from the view's context; its unit, mode, linesOnly, dpi and scale fields
     * are read on every draw and touch.
     */
    BL_MainActivity main;

    float viewWidth;
    float viewHeight;
    /**
     * Positions of the two vertical lines (x0, x1) and two horizontal lines (y0, y1), in view
     * pixels; dragging clamps them to 0..viewWidth or 0..viewHeight.
     */
    float x0;
    float y0;
    float x1;
    float y1;
    float ticWidth;//stroke width of the tic marks
    float ticNumHeight;
    float ticNumSpace;
    /**
     * Tic lengths for units 0 and 1: tic0 for every 10th tic (the labelled ones), tic1 for every
     * 5th, tic2 for the rest.
     */
    float tic0, tic1, tic2;
    /**
     * Tic lengths for unit 2, from every 16th tic (tic0i, labelled) down through every 8th, 4th
     * and 2nd to the rest (tic4i).
     */
    float tic0i, tic1i, tic2i, tic3i, tic4i;

    float displaySize;//text size of the measured value
    float displaySpace;//distance of the measured value from the view edge
    float displayDigitHeight;//height of a single digit
    float displayDigitWidth;//width of a single digit
    /**
     * Width of "00", used to place the stacked numerator and denominator of an inch fraction.
     */
    float displayDoubleDigitWidth;

    int Nmax = 10;//maximum number of fingers inputs

    float dx;//pixels per tic
    float dy;//pixels per tic

    /**
     * Per-pointer state of the current and previous touch event, indexed by the pointer's position
     * in the event; the last* copies let the next event pair pointers by id and measure how far
     * each moved.
     */
    int lastPointerCount = 0;
    int pointerCount = 0;
    int[] pointerIds = new int[Nmax];
    int[] lastPointerIds = new int[Nmax];
    /**
     * Area codes: 0 = x0, 1 = x1, 2 = y0, 3 = y1, 4 = horizontal scale bar, 5 = vertical scale
     * bar.
     */
    int[] touchArea = new int[Nmax];
    int[] lastTouchArea = new int[Nmax];
    float[] lastTouchX = new float[Nmax];
    float[] lastTouchY = new float[Nmax];
    float[] touchX = new float[Nmax];
    float[] touchY = new float[Nmax];

    Paint ticPaint = new Paint();
    Paint areaPaint = new Paint();
    Paint displayPaint = new Paint();

    DecimalFormat valueFormat = new DecimalFormat("0.00");
    DecimalFormat scaleFormat = new DecimalFormat("0.0");

    /**
     * Set by onTouchEvent for a line that some pointer is nearest to; onDraw uses them to draw
     * that line.
     */
    boolean x0Down = false;
    boolean x1Down = false;
    boolean y0Down = false;
    boolean y1Down = false;

    /**
     * Cleared whenever touch changes main.xScale or main.yScale.
     */
    boolean is_applied = true;
    /**
     * 0 means no calibration; 1 means dragging in the top band (or the left band when mode>0)
     * rescales; 2 means moving lines rescales so the displayed length stays the same.
     */
    int calibration = 0;
    /**
     * Weights drag distance: 0 gives full, 1 gives one tenth, and any other value gives zero,
     * which freezes lines and scale; values of 2 or more also turn off the nearby-line drawing in
     * onDraw.
     */
    int precision = 0;


    public BL_Ruler(Context context) {
        super(context);
        init(context);
    }

    public BL_Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BL_Ruler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The cast means the view can only be created with BL_MainActivity as its context. All sizes
     * come from dimension resources, and measuring a "0" digit gives the heights and widths used
     * to lay out labels and the value display.
     */
    private void init(Context context){
        main = (BL_MainActivity) context;

        ticPaint.setStyle(Paint.Style.STROKE);
        ticWidth = main.getResources().getDimension(R.dimen.tic_width);
        ticPaint.setStrokeWidth(ticWidth);

        ticPaint.setTextSize(main.getResources().getDimension(R.dimen.tic_num_size));
        ticPaint.setTextAlign(Paint.Align.CENTER);

        tic0 = main.getResources().getDimension(R.dimen.tic0);
        tic1 = main.getResources().getDimension(R.dimen.tic1);
        tic2 = main.getResources().getDimension(R.dimen.tic2);

        tic0i = main.getResources().getDimension(R.dimen.tic0i);
        tic1i = main.getResources().getDimension(R.dimen.tic1i);
        tic2i = main.getResources().getDimension(R.dimen.tic2i);
        tic3i = main.getResources().getDimension(R.dimen.tic3i);
        tic4i = main.getResources().getDimension(R.dimen.tic4i);


        ticNumSpace = main.getResources().getDimension(R.dimen.tic_num_space);

        Rect bounds = new Rect();
        ticPaint.getTextBounds("0",0, 1, bounds);
        ticNumHeight = bounds.height();

        areaPaint.setStyle(Paint.Style.FILL);

        // US symbols keep a dot as the decimal separator whatever the device locale.
        valueFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        displaySize = main.getResources().getDimension(R.dimen.display_size);
        displayPaint.setTextSize(displaySize);
        displaySpace = main.getResources().getDimension(R.dimen.display_space);

        Rect digit_bounds = new Rect();
        Rect double_digit_bounds = new Rect();
        displayPaint.getTextBounds("0",0, 1, digit_bounds);
        displayPaint.getTextBounds("00",0, 2, double_digit_bounds);
        displayDigitHeight = digit_bounds.height();
        displayDigitWidth = digit_bounds.width();
        displayDoubleDigitWidth = double_digit_bounds.width();

        // Stroke width for the fraction bar drawn by display, 6% of a digit's height.
        displayPaint.setStrokeWidth(0.06f*displayDigitHeight);
    }

    @Override
    public void onSizeChanged(int new_width, int new_height, int old_width, int old_height){
        // The new size is stored before main.load() is called, so the fields already hold it
        // during that call.
        viewWidth = new_width;
        viewHeight = new_height;

        main.load();
    }

    @Override
    public void onDraw(Canvas canvas){

        //pixels per tic: millimetres for unit 0, tenths of an inch for unit 1, sixteenths of an inch for unit 2
        dx = main.xdpi/main.xScale/(main.unit==0 ? 25.4f : main.unit==1 ? 10 : 16);
        // dy is only recomputed when mode>0; in mode 0 no y tics or y length are drawn, so its old
        // value is not used for drawing.
        if (main.mode>0) dy = main.ydpi/main.yScale/(main.unit==0 ? 25.4f : main.unit==1 ? 10 : 16);

        // White cross: the bands between the horizontal lines and between the vertical lines are
        // painted first, under the tics.
        if (main.mode>0 && main.linesOnly==0){
            areaPaint.setColor(main.getResources().getColor(R.color.white));
        }
        if (main.mode>0 && main.linesOnly==0){
            canvas.drawRect(0, Math.min(y0, y1), viewWidth, Math.max(y0, y1), areaPaint);
        }
        if (main.mode>0 && main.linesOnly==0){
            canvas.drawRect(Math.min(x0, x1), 0, Math.max(x0, x1), viewHeight, areaPaint);
        }

        // First pass: tics, lengths, scale percentages and unit are drawn in black across the
        // whole view.
        drawXTics(canvas, false);
        if (main.mode>0){
            drawYTics(canvas, false);
        }

        displayX(canvas, false);
        if (main.mode>0){
            displayY(canvas, false);
        }
        if(calibration>0) {
            displayXScale(canvas, false);
        }
        if(calibration>0&&main.mode>0) {
            displayYScale(canvas, false);
        }
        drawUnit(canvas, false);

        // The selection fill covers the first pass; without the clipped second pass below, the
        // tics and text inside the selection would be hidden.
        if (main.linesOnly==0) {
            areaPaint.setColor(main.getResources().getColor(R.color.ruler_selecetion));
        }
        if (main.linesOnly==0) {
            canvas.drawRect(Math.min(x0, x1), main.mode>0 ? Math.min(y0, y1) : 0,
                    Math.max(x0, x1), main.mode>0 ? Math.max(y0, y1) : viewHeight, areaPaint);
        }

        // A line is drawn whenever linesOnly>0; otherwise it is drawn only while a finger is on it
        // or the two lines are within ticWidth of each other, and only when precision is below 2.
        ticPaint.setColor(main.getResources().getColor(R.color.black));
        if (main.linesOnly>0 ||
                (x0Down || Math.abs(x0-x1)<ticWidth) && precision < 2) {
            canvas.drawLine(x0, 0, x0, viewHeight, ticPaint);
        }
        if (main.linesOnly>0 ||
                (x1Down || Math.abs(x0-x1)<ticWidth) && precision < 2) {
            canvas.drawLine(x1, 0, x1, viewHeight, ticPaint);
        }
        if (main.mode>0) ticPaint.setColor(main.getResources().getColor(R.color.black));
        if (main.mode>0 && (main.linesOnly>0 ||
                (y0Down || Math.abs(y0-y1)<ticWidth) && precision < 2)) {
            canvas.drawLine(0, y0, viewWidth, y0, ticPaint);
        }
        if (main.mode>0 && (main.linesOnly>0 ||
                (y1Down || Math.abs(y0-y1)<ticWidth) && precision < 2)) {
            canvas.drawLine(0, y1, viewWidth, y1, ticPaint);
        }

        if (main.linesOnly==0) {
            //make everything painted below visible only inside the area
            canvas.clipRect(Math.min(x0, x1), main.mode > 0 ? Math.min(y0, y1) : 0,
                    Math.max(x0, x1), main.mode > 0 ? Math.max(y0, y1) : viewHeight);

            // Second pass repeats the first inside the clip, so the markings show on top of the
            // selection fill.
            drawXTics(canvas, true);
            if (main.mode > 0) {
                drawYTics(canvas, true);
            }

            displayX(canvas, true);
            if (main.mode > 0) {
                displayY(canvas, true);
            }
            if(calibration>0) {
                displayXScale(canvas, true);
            }
            if(calibration>0&&main.mode>0) {
                displayYScale(canvas, true);
            }
            drawUnit(canvas, true);
        }
    }

    /**
     * Draws "cm" for unit 0 and "inch" for the other units, left-aligned one label row below the
     * tic numbers; with mode>0 it is shifted right by the longest tic plus one label height.
     */
    private void drawUnit(Canvas canvas, boolean inverse){
        ticPaint.setTextAlign(Paint.Align.LEFT);
        ticPaint.setStyle(Paint.Style.FILL);
        ticPaint.setColor(main.getResources().getColor(R.color.black));

        String unitName;
        if (main.unit == 0) {
            unitName = "cm";
        } else {
            unitName = "inch";
        }

        float tx = main.mode==0 ? 0 : ((main.unit==2? tic0i:tic0)+(ticNumHeight));
        float ty =(main.unit==2? tic0i:tic0)+(ticNumSpace*3+ticNumHeight*2);

        canvas.drawText(unitName, ticNumSpace*3+tx, ty, ticPaint);
    }


    /**
     * Draws tics along the canvas x axis at steps of dr, placed so that tic index 0 falls on r0
     * and labels count whole units outward from it. It starts ten steps (sixteen for unit 2)
     * before r0 % dr and runs to r1, and inv = -1 mirrors positions for the rotated vertical
     * ruler.
     */
    private void drawTics(Canvas canvas, float dr, float r0, float r1, int inv){

        ticPaint.setTextAlign(Paint.Align.CENTER);
        float dxhalf = r0 % dr; // offset of the tics from the origin
        // Example: r0 = 25, dr = 10, unit 0 gives dxhalf = 5 and a starting digit of -2 - 10 = -12
        // at r = -95; after 12 steps r = 25 and digit = 0.
        int digit = -(int)Math.floor(r0/dr) -(main.unit==2? 16 : 10); //index of the first drawn tic
        for (float r = dxhalf -(main.unit==2? 16 : 10)*dr; r <= r1; r+=dr, digit++){
            // For unit 2, whole inches, halves, quarters, eighths and sixteenths get decreasing
            // lengths; otherwise every 10th, every 5th, then the rest. Java's % gives 0 for
            // negative multiples too, so indexes left of r0 work the same way.
            float ticHeight = main.unit==2 ?
                    (digit%16==0 ? tic0i : digit%8==0 ? tic1i : digit%4==0 ? tic2i : digit%2==0 ? tic3i : tic4i)
                    : (digit%10==0 ? tic0 : digit%5==0 ? tic1: tic2);
            ticPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(inv * r, 0, inv * r, ticHeight, ticPaint);
            ticPaint.setStyle(Paint.Style.FILL);
            // Only whole-unit tics get a label, the absolute count of units from r0, so tics on
            // both sides count up from 0.
            if (digit%(main.unit==2 ? 16 : 10)==0) {
                canvas.drawText("" + Math.abs(digit / (main.unit == 2 ? 16 : 10)), inv * r, (main.unit==2? tic0i:tic0) + ticNumSpace + ticNumHeight, ticPaint);
            }
        }
    }

    private void drawXTics(Canvas canvas, boolean inverse){
        ticPaint.setColor(main.getResources().getColor(R.color.black));
        // Tics start at x0, so the scale's zero follows the first vertical line; r1 = viewWidth +
        // dx covers the last partly visible step.
        drawTics(canvas, dx, x0, viewWidth + dx, +1);
    }
    private void drawYTics(Canvas canvas, boolean inverse){

        ticPaint.setColor(main.getResources().getColor(R.color.black));

        canvas.save();
        // rotate(270) maps a point (u, v) to screen (v, -u); with inv = -1, a tic drawn at u = -r
        // lands at screen y = r and extends rightwards from the left edge, with zero at y0.
        canvas.rotate(270);
        drawTics(canvas, dy, y0, viewHeight + dy, -1);
        canvas.restore();
    }

    /**
     * Draws the length a, given in tics, at the current canvas origin. Units 0 and 1 divide by 10
     * to give centimetres or inches with two decimals, so 123 tics in unit 0 shows "12.30 cm".
     * Unit 2 divides by 16 and shows whole inches plus a reduced fraction of 32nds.
     */
    private void display(Canvas canvas, float a){
        float mm = a;
        if (main.unit<2) {
            displayPaint.setTextAlign(Paint.Align.CENTER);
            displayPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(valueFormat.format(mm / (main.unit>=2 ? 16 : 10)) + (main.unit==0 ? " cm" : "\u2033"), 0, 0, displayPaint);
        }
        else {
            //num of inches
            mm = mm / (main.unit>=2 ? 16 : 10);
            int inch = (int) Math.floor(mm);
            // Example: a = 40 is 2.5 inches, so inch = 2 and num = 16 of 32; the halving passes
            // run while num is even and reduce this to 1/2.
            int num = Math.round(32 * (mm % 1));
            int den = 32;

            for (int i = 0; i < 5; i++) {
                if (num % 2 == 0) {
                    num /= 2;
                    den /= 2;
                }
            }

            // A fraction that rounds up to 32/32 reduces to 1/1 and is carried into the inches, so
            // 2.99 inches shows as 3″.
            if (num == 1 && den == 1) {
                inch += 1;
                num = 0;
            }
            // The whole number is left out only for a fraction below one inch, such as 1/2; a zero
            // length still shows "0".
            if (inch != 0 || num == 0) {
                displayPaint.setTextSize(displaySize);
                displayPaint.setTextAlign(Paint.Align.RIGHT);
                displayPaint.setStyle(Paint.Style.FILL);
                canvas.drawText("" + inch, displayDigitWidth * (-0.1f), 0, displayPaint);
            }
            if (num == 0){
                displayPaint.setTextSize(displaySize);
                displayPaint.setTextAlign(Paint.Align.LEFT);
                displayPaint.setStyle(Paint.Style.FILL);
                canvas.drawText("\u2033", displayDigitWidth * (0.1f), 0, displayPaint);
            } else {
                // Numerator and denominator are stacked at 55% size in bold around a bar at half a
                // digit's height; size and typeface are reset afterwards because displayPaint is
                // shared with later draws.
                displayPaint.setStyle(Paint.Style.FILL);
                displayPaint.setTextSize(displaySize * 0.55f);
                displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
                displayPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("" + num, displayDoubleDigitWidth*0.275f + displayDigitWidth * (0.1f), displayDigitHeight*(-0.6f), displayPaint);
                canvas.drawText("" + den, displayDoubleDigitWidth*0.275f + displayDigitWidth * (0.1f), displayDigitHeight*(0.15f), displayPaint);
                displayPaint.setTextSize(displaySize);
                displayPaint.setTypeface(null);
                displayPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("\u2033", displayDoubleDigitWidth*0.55f + displayDigitWidth * (0.2f), 0, displayPaint);

                displayPaint.setStyle(Paint.Style.STROKE);

                canvas.drawLine(displayDigitWidth*(0.1f), -displayDigitHeight / 2,
                        displayDigitWidth*(0.2f) + displayDoubleDigitWidth/2, -displayDigitHeight / 2,
                        displayPaint);
            }
        }
    }

    /**
     * Horizontal length in tics (pixel distance over dx), centred near the bottom edge.
     */
    private void displayX(Canvas canvas, boolean inverse){
        displayPaint.setColor(main.getResources().getColor(R.color.black));
        canvas.save();
        canvas.translate(viewWidth /2, viewHeight - displaySpace);
        display(canvas, Math.abs(x1-x0) / dx);
        canvas.restore();
    }
    /**
     * Vertical length in tics, centred near the right edge and rotated to read along it.
     */
    private void displayY(Canvas canvas, boolean inverse){
        displayPaint.setColor(main.getResources().getColor(R.color.black));
        canvas.save();
        canvas.translate(viewWidth - displaySpace, viewHeight / 2);
        canvas.rotate(270);
        display(canvas, Math.abs(y1-y0) / dy);
        canvas.restore();
    }

    /**
     * One decimal and a percent sign; for example, xScale 0.8 is passed as 100/0.8 and shows
     * "125.0 %".
     */
    private void displayScale(Canvas canvas, float s){
        ticPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(scaleFormat.format(s)+" %", 0, 0, ticPaint);
    }

    /**
     * Right-aligned at the top right, with its baseline on the lower edge of the band that
     * calibration 1 uses for scale dragging.
     */
    private void displayXScale(Canvas canvas, boolean inverse){
        ticPaint.setColor(main.getResources().getColor(R.color.black));
        ticPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.save();
        canvas.translate(viewWidth-ticNumSpace, (main.unit<2? tic0:tic0i)+ticNumHeight*2+ticNumSpace*2);
        displayScale(canvas, 100/main.xScale);
        canvas.restore();
    }
    private void displayYScale(Canvas canvas, boolean inverse){
        ticPaint.setColor(main.getResources().getColor(R.color.black));
        ticPaint.setTextAlign(Paint.Align.LEFT);
        canvas.save();
        canvas.translate((main.unit<2? tic0:tic0i)+ticNumHeight*2+ticNumSpace*2, viewHeight-ticNumSpace);
        canvas.rotate(270);
        displayScale(canvas, 100/main.yScale);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP leaves no pointers, so lastPointerCount becomes 0 and the next touch starts
        // without any movement.
        pointerCount = Math.min(Nmax, event.getAction() == MotionEvent.ACTION_UP ? 0 : event.getPointerCount());

        // tix is the height of the top band (longest tic, labels and spacing); in calibration 1 it
        // is also the width of the left band.
        float tix = (main.unit<2? tic0:tic0i) + ticNumSpace*2 + ticNumHeight*2;
        y0Down = false;
        y1Down = false;
        x0Down = false;
        x1Down = false;

        // Sums and counts per area; dividing by the count turns several fingers on one target into
        // their average movement.
        int xScaleCount = 0;
        int yScaleCount = 0;
        float scaleDragX = 0;
        float lastScaleDragX = 0;
        float scaleDragY = 0;
        float lastScaleDragY = 0;

        int dx0Count = 0;
        int dx1Count = 0;
        int dy0Count = 0;
        int dy1Count = 0;
        float dx0 = 0;
        float dx1 = 0;
        float dy0 = 0;
        float dy1 = 0;

        for (int i=0;i<pointerCount;i++) {
            touchX[i] = event.getX(i);
            touchY[i] = event.getY(i);
            pointerIds[i]=event.getPointerId(i);
            // Each current pointer is matched with the previous pointer of the same id, and its
            // previous area decides which accumulator receives the movement.
            for (int j=0;j<lastPointerCount;j++){//selects area of interest of this pointer from the area identified during last function call
                if (lastPointerIds[j] != pointerIds[i]) continue;
                touchArea[i]=lastTouchArea[j];
                if (touchArea[i] == 0) {
                    dx0 += touchX[i] - lastTouchX[j];
                }
                else if (touchArea[i] == 1) {
                    dx1 += touchX[i] - lastTouchX[j];
                }
                else if (touchArea[i] == 2) {
                    dy0 += touchY[i] - lastTouchY[j];
                }
                else if (touchArea[i] == 3) {
                    dy1 += touchY[i] - lastTouchY[j];
                }
                else if (touchArea[i] == 4) {
                    scaleDragX += touchX[i];
                    lastScaleDragX += lastTouchX[j];
                }
                else {
                    scaleDragY += touchY[i];
                    lastScaleDragY += lastTouchY[j];
                }
                if(touchArea[i]==0){
                    dx0Count += 1;
                }
                else if (touchArea[i] == 1) {
                    dx1Count += 1;
                }
                else if (touchArea[i] == 2) {
                    dy0Count += 1;
                }
                else if (touchArea[i] == 3) {
                    dy1Count += 1;
                }
                else if (touchArea[i] == 4) {
                    xScaleCount += 1;
                }
                else {
                    yScaleCount += 1;
                }
            }
            // while calibrating, pointers on the scale bars change the scale; all others move the nearest line
                if (calibration == 1 && main.mode == 0 && touchY[i] < tix) {
                    touchArea[i] = 4;
                }
                else if (calibration == 1 && main.mode > 0 && touchX[i]>touchY[i] && touchY[i] < tix) {
                    touchArea[i] = 4;
                }
                else if (calibration == 1 && main.mode > 0 && touchX[i] < tix) {
                    touchArea[i] = 5;
                }
                else if(main.mode > 0) {
                    touchArea[i] = Math.abs(touchX[i] - x0) < Math.abs(touchX[i] - x1)
                            && Math.abs(touchX[i] - x0) < Math.abs(touchY[i] - y0)
                            && Math.abs(touchX[i] - x0) < Math.abs(touchY[i] - y1) ? 0
                            : Math.abs(touchX[i] - x1) < Math.abs(touchX[i] - x0)
                            && Math.abs(touchX[i] - x1) < Math.abs(touchY[i] - y0)
                            && Math.abs(touchX[i] - x1) < Math.abs(touchY[i] - y1) ? 1
                            : Math.abs(touchY[i] - y0) < Math.abs(touchX[i] - x0)
                            && Math.abs(touchY[i] - y0) < Math.abs(touchX[i] - x1)
                            && Math.abs(touchY[i] - y0) < Math.abs(touchY[i] - y1) ? 2 : 3;
                }
                else {
                    // Mode 0 uses only the vertical lines, and a tie picks x1.
                    touchArea[i] = Math.abs(touchX[i] - x0) < Math.abs(touchX[i] - x1) ? 0 : 1;
                }
                if(touchArea[i]==0) x0Down = true;
                else if(touchArea[i]==1) x1Down = true;
                else if(touchArea[i]==2) y0Down = true;
                else y1Down = true;
        }
        if (xScaleCount > 0 ) {
            // The scale changes exponentially with the average drag over the view width: a
            // full-width drag to the right at precision 0 divides xScale by 4, so the shown
            // percentage 100/xScale quadruples; precision 1 makes that factor 4^0.1.
            main.xScale = (float) (main.xScale / Math.pow(4, ((scaleDragX / xScaleCount - lastScaleDragX / xScaleCount) / viewWidth )*(precision==0 ? 1 : precision==1 ? .1f : 0)));
            is_applied = false;
        }
        if (yScaleCount > 0 ) {
            main.yScale = (float) (main.yScale / Math.pow(4, ((scaleDragY / yScaleCount - lastScaleDragY / yScaleCount) / viewWidth )*(precision==0 ? 1 : precision==1 ? .1f : 0) ));
            is_applied = false;
        }
        if (dx0 != 0 || dx1 != 0 || dy0 != 0 || dy1 != 0) {
            // dx0..dy1 now hold new positions: old position plus the precision-weighted average
            // movement, clamped to the view; Math.max(count,1) avoids dividing by zero for lines
            // no finger moved.
            dx0 = Math.min(Math.max(x0 + (precision==0 ? 1 : precision==1 ? .1f : 0)*dx0/Math.max(dx0Count,1),0),viewWidth);
            dx1 = Math.min(Math.max(x1 + (precision==0 ? 1 : precision==1 ? .1f : 0)*dx1/Math.max(dx1Count,1),0),viewWidth);
            dy0 = Math.min(Math.max(y0 + (precision==0 ? 1 : precision==1 ? .1f : 0)*dy0/Math.max(dy0Count,1),0),viewHeight);
            dy1 = Math.min(Math.max(y1 + (precision==0 ? 1 : precision==1 ? .1f : 0)*dy1/Math.max(dy1Count,1),0),viewHeight);
            // Calibration mode 2 rescales by the ratio of old to new line spacing, so the
            // displayed length stays fixed while the lines move, also when they cross. While two
            // lines meet, the spacing is 0 and the scale is kept.
            if (calibration == 2) {
                // Example: lines at 100 and 300 moved to 100 and 250 multiply xScale by 200/150,
                // so dx shrinks by 0.75 and the length still reads 200 of the old dx units.
                main.xScale *= (x1 != x0 && dx1 != dx0) ? Math.abs((x1 - x0)/(dx1 - dx0)) : 1;
                main.yScale *= (y1 != y0 && dy1 != dy0) ? Math.abs((y1 - y0)/(dy1 - dy0)) : 1;
                is_applied = false;
            }

            // Positions are committed only after the calibration step, which needs both the old
            // and the new values.
            x0 = dx0;
            x1 = dx1;
            y0 = dy0;
            y1 = dy1;
        }
        invalidate();
        // Stores this event's pointers so the next event can match them by id.
        lastPointerCount = pointerCount;
        for(int k=0;k<pointerCount;k++){
            lastTouchX[k] = touchX[k];
            lastTouchY[k] = touchY[k];
            lastPointerIds[k] = pointerIds[k];
            lastTouchArea[k] = touchArea[k];
        }
        return true;
    }

    /**
     * Horizontal distance in inches from raw pixels and main.xdpi, without applying xScale.
     */
    public float xValue(){
        return Math.abs(x1-x0) / main.xdpi;
    }
    public float yValue() {
        // NaN in mode 0, where the horizontal lines are not used.
        return main.mode > 0 ? Math.abs(y1 - y0) / main.ydpi : Float.NaN;
    }

    @Override
    public void invalidate(){
        super.invalidate();
    }
}
