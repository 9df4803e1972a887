/*
 * A button that shows one measurement row: a timestamp taken when it is created, the horizontal
 * distance and, when present, a vertical distance in the unit the activity selects. init converts
 * the endpoints into values and measures digit sizes with the bold paint; onMeasure and all the
 * drawing offsets scale from those sizes. onDraw places the rows and calls display for each value,
 * which writes either a decimal or whole inches with a reduced 32nds fraction. A NaN vertical
 * value marks a single-distance item and changes both the measured height and the row positions.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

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

public class BL_ListItem extends Button {

    BL_MainActivity main;
    Paint displayPaint = new Paint();
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    float xValue, yValue;
    float w, h;
    float displaySize, displaySpace;
    float digitHeight, digitWidth, doubleDigitWidth;
    /**
     * Endpoint coordinates; every constructor except the explicit one sets the y pair to NaN,
     * which makes yValue NaN.
     */
    float x0, y0, x1, y1;
    String date;

    public BL_ListItem(Context c) {
        super(c);
        init(c, 0, 0, Float.NaN, Float.NaN);
    }

    /**
     * The parameters come as x0, x1, y0, y1, which is not the order the fields are declared in.
     */
    public BL_ListItem(Context c, float defaultX0, float defaultX1, float defaultY0, float defaultY1) {
        super(c);
        init(c, defaultX0, defaultX1, defaultY0, defaultY1);
    }

    public BL_ListItem(Context c, AttributeSet a) {
        super(c, a);
        init(c, 0, 0, Float.NaN, Float.NaN);
    }

    public BL_ListItem(Context c, AttributeSet a, int d) {
        super(c, a, d);
        init(c, 0, 0, Float.NaN, Float.NaN);
    }

    private void init(Context c, float defaultX0, float defaultX1, float defaultY0, float defaultY1) {
        main = (BL_MainActivity)c;
        x0 = defaultX0;
        y0 = defaultY0;
        x1 = defaultX1;
        y1 = defaultY1;
        // The distances are divided by the activity's xdpi and ydpi; NaN y endpoints carry NaN
        // through to yValue.
        xValue = Math.abs(x1 - x0) / main.xdpi;
        yValue = Math.abs(y1 - y0) / main.ydpi;
        // US symbols keep '.' as the decimal separator under any default locale.
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        displaySize = main.getResources().getDimension(R.dimen.tic_num_size);
        displayPaint.setTextSize(displaySize);
        displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        displaySpace = main.getResources().getDimension(R.dimen.display_space);
        Rect digitBounds = new Rect();
        Rect doubleDigitBounds = new Rect();
        // The bounds of "0" and "00" give a digit's ink height and width, and their width
        // difference approximates one digit's advance including spacing.
        displayPaint.getTextBounds("0", 0, 1, digitBounds);
        displayPaint.getTextBounds("00", 0, 2, doubleDigitBounds);
        digitHeight = digitBounds.height();
        digitWidth = digitBounds.width();
        doubleDigitWidth = doubleDigitBounds.width();
        // This stroke width is used for both the separator lines and the fraction bar.
        displayPaint.setStrokeWidth(digitHeight * 0.06f);
        date = formatter.format(new Date());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: width is about ten digit advances, and height is 3 digit
        // heights for one value or 4.5 for two, so 20px digits give 60 or 90.
        int width = (int)Math.ceil((doubleDigitWidth - digitWidth) * 10);
        float k = Float.isNaN(yValue) ? 3 : 4.5f;
        int height = (int)Math.ceil(digitHeight * k);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int nw, int nh, int ow, int oh) {
        w = nw;
        h = nh;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Display the time and date
        displayPaint.setTextAlign(Paint.Align.CENTER);
        displayPaint.setStyle(Paint.Style.FILL);
        displayPaint.setColor(main.getResources().getColor(R.color.white));
        displayPaint.setTextSize(displaySize / 2);
        // The date is drawn at half size with its baseline one digit height down, so it sits in
        // the top band.
        canvas.drawText(date, w / 2, digitHeight, displayPaint);

        // Save the canvas state
        canvas.save();

        // Displaying the distance
        canvas.translate(0, digitHeight * 0.5f);
        // With two values the x row moves up and the y row is drawn 1.5 digit heights below it.
        // With digitHeight 20 and h 90 the x baseline lands at 50 and the y baseline at 80; a
        // single value in h 60 also sits at 50.
        if (!Float.isNaN(yValue)) {
            canvas.translate(0, digitHeight * -0.75f);
        }
        displayPaint.setColor(main.getResources().getColor(R.color.white));
        display(canvas, xValue * main.xScale);
        if (!Float.isNaN(yValue)) {
            canvas.translate(0, digitHeight * 1.5f);
            displayPaint.setColor(main.getResources().getColor(R.color.black));
            display(canvas, yValue * main.yScale);
        }
        // Restoring the canvas first puts the separator lines at the view's real top and bottom
        // edges.
        canvas.restore();

        // Drawing seperating line of each item
        displayPaint.setStyle(Paint.Style.STROKE);
        displayPaint.setColor(main.getResources().getColor(R.color.white));
        canvas.drawLine(0, 0, w, 0, displayPaint);
        canvas.drawLine(0, h, w, h, displayPaint);
    }

    /**
     * Unit 0 scales inches to centimeters and unit 1 keeps inches, both shown with two decimals
     * centered on the row. Any higher unit shows whole inches plus a fraction rounded to the
     * nearest 32nd. Each row's baseline is h/2 plus half a digit height, shifted by the caller's
     * translation.
     */
    private void display(Canvas canvas, float n) {
        // Change unit if needed
        n *= (main.unit == 0) ? 2.54f : 1;
        // Decimal mode
        if (main.unit < 2) {
            displayPaint.setTextAlign(Paint.Align.CENTER);
            displayPaint.setStyle(Paint.Style.FILL);
            displayPaint.setTextSize(displaySize);
            canvas.drawText(decimalFormat.format(n) + ((main.unit == 0) ? " cm": "\u2033"),
                    w / 2,
                    h / 2 + digitHeight / 2, displayPaint);
            return;
        }
        // Fraction mode
        int inch = (int)Math.floor(n);
        // The float remainder leaves the fractional inch, provided n is not negative.
        n = n % 1;
        int numerator = Math.round(n * 32);
        int denominator = 32;
        // At most five halvings reduce k/32 to lowest terms, because 32 has no factor but 2:
        // 0.40625 inch gives 13/32, and 0.5 gives 16/32, which becomes 1/2. A zero numerator is
        // halved all five times and ends as 0/1.
        for (int j = 0; j < 5; j ++) {
            if (numerator % 2 == 0) {
                numerator /= 2;
                denominator /=2;
            }
        }
        // A fraction that rounds up to 32/32, such as 0.99 inch, reduces to 1/1 and carries into
        // the whole inches.
        if (numerator == 1 && denominator == 1) {
            inch ++;
            numerator = 0;
        }
        // Whole inches are right-aligned just left of center. A bare fraction such as 3/8 omits
        // the leading 0, but an exact zero still shows 0″.
        if (inch != 0 || numerator == 0) {
            displayPaint.setTextSize(displaySize);
            displayPaint.setTextAlign(Paint.Align.RIGHT);
            displayPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(""+inch,
                    w/2 - digitWidth * 0.1f,
                    h / 2 + digitHeight / 2, displayPaint);
        }
        if (numerator == 0) {
            displayPaint.setTextSize(displaySize);
            displayPaint.setTextAlign(Paint.Align.LEFT);
            displayPaint.setStyle(Paint.Style.FILL);
            canvas.drawText("\u2033",
                    w / 2 + digitWidth * 0.1f,
                    h / 2 + digitHeight / 2, displayPaint);
        }
        else {
            // The numerator and denominator are drawn at 0.55 size, stacked above and below the
            // center line to the right of the whole-number column. The bar between them is a
            // stroke drawn at h/2, and the inch mark follows further right.
            displayPaint.setStyle(Paint.Style.FILL);
            displayPaint.setTextSize(displaySize * 0.55f);
            displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            displayPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(""+numerator,
                    w/2 + doubleDigitWidth * 0.275f + digitWidth * 0.1f,
                    h/2 + digitHeight/2 - digitHeight * 0.6f, displayPaint);
            canvas.drawText(""+denominator,
                    w/2 + doubleDigitWidth * 0.275f + digitWidth * 0.1f,
                    h/2 + digitHeight/2 + digitHeight * 0.15f, displayPaint);
            displayPaint.setTextSize(displaySize);
            // Back to the bold face that init set, which later text in this row uses too.
            displayPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            displayPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("\u2033",
                    w / 2 + doubleDigitWidth * 0.55f +digitWidth * 0.2f,
                    h / 2 + digitHeight / 2, displayPaint);
            displayPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(w / 2 + digitWidth * 0.1f,
                    h / 2,
                    w / 2 + doubleDigitWidth / 2 + digitWidth * 0.2f,
                    h / 2, displayPaint);
        }
    }

    /**
     * The new values are stored as given, without the dpi conversion init applies. Only invalidate
     * is called, so switching y between NaN and a number moves the rows but keeps the measured
     * height until another layout pass.
     */
    public void setValues(float x, float y) {
        xValue = x;
        yValue = y;
        invalidate();
    }
}
