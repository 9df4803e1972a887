/*
 * Robolectric tests for the two-dimensional ruler, whose four lines measure a width between x0 and
 * x1 and a height between y0 and y1. The drags below imply starting lines at x 80 and 240 and y
 * 117.5 and 352.5, with y limited to 0 through 470. Each drag moves the nearest of the four lines
 * by the finger's travel, and values are the drawn texts larger than the tick labels.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.R;
import com.lanrano.prcsprtmobile.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BL_Ruler_2DTest {

    private static BL__2D_RulerActivity start() {
        return Robolectric.buildActivity(BL__2D_RulerActivity.class).setup().get();
    }

    /** The width, then the height, each drawn twice: once plain and once inside the selection. */
    private static List<String> shownValues(BL_Ruler_2D ruler) {
        return TestScreens.drawnTexts(ruler, ruler.ticPaint.getTextSize());
    }

    @Test
    public void dragsMeasureWidthAndHeight() {
        BL_Ruler_2D ruler = start().ruler;
        assertEquals(Arrays.asList("2.54 cm", "3.73 cm", "2.54 cm", "3.73 cm"), shownValues(ruler));

        // The finger at y 352 takes y1 at 352.5, which moves 48 to 400.5; x0 then moves from 80 to
        // 48. Width 192 gives 3.05 cm and height 283 gives 283 / 160 × 2.54 = 4.49 cm.
        TestScreens.drag(ruler, 160, 352, 160, 400);
        TestScreens.drag(ruler, 80, 200, 48, 200);

        assertEquals(48, ruler.x0, 0);
        assertEquals(400.5f, ruler.y1, 0);
        assertEquals(Arrays.asList("3.05 cm", "4.49 cm", "3.05 cm", "4.49 cm"), shownValues(ruler));

        TestScreens.twoFingerDrag(ruler, 48, 240, 235, 20);
        assertEquals(68, ruler.x0, 0);
        assertEquals(260, ruler.x1, 0);
    }

    @Test
    public void leavingAndComingBackKeepsTheLinesAndBackGoesHome() {
        ActivityController<BL__2D_RulerActivity> controller = Robolectric.buildActivity(BL__2D_RulerActivity.class).setup();
        BL__2D_RulerActivity main = controller.get();
        // y0 goes from 117.5 to 97.5, while x0 stays at 80 to show untouched lines also come back.
        TestScreens.drag(main.ruler, 160, 120, 160, 100);
        main.unit = 1;
        controller.pause().stop().destroy();

        BL__2D_RulerActivity again = start();
        assertEquals(97.5f, again.ruler.y0, 0);
        assertEquals(80, again.ruler.x0, 0);
        assertEquals(1, again.unit);

        again.onBackPressed();
        assertEquals(BL_HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aFingerTakesTheNearestOfFourLinesAndStaysInsideTheView() {
        BL_Ruler_2D ruler = start().ruler;
        // x1 at 240 is 10 pixels away and moves 5 to 245; the next drags push y0 past the top to 0
        // and y1 past 470 to 470.
        TestScreens.drag(ruler, 230, 200, 235, 200);
        assertEquals(245, ruler.x1, 0);
        TestScreens.drag(ruler, 160, 130, 160, -40);
        assertEquals(0, ruler.y0, 0);
        TestScreens.drag(ruler, 160, 350, 160, 900);
        assertEquals(470, ruler.y1, 0);
        assertEquals(80, ruler.x0, 0);
    }

    @Test
    public void unitsAndReducedInchFractions() {
        BL__2D_RulerActivity main = start();
        BL_Ruler_2D ruler = main.ruler;
        // A 60-pixel height is 0.375 inch, shown as 0.38 in decimal inches and as 3 over 8 in
        // fractions.
        ruler.x0 = 0;
        ruler.x1 = 160;
        ruler.y0 = 0;
        ruler.y1 = 60;
        main.unit = 1;
        assertEquals(Arrays.asList("1.00\u2033", "0.38\u2033", "1.00\u2033", "0.38\u2033"), shownValues(ruler));

        main.unit = 2;
        ruler.x1 = 158.4f;
        assertEquals(Arrays.asList("1", "\u2033", "3", "8", "\u2033", "1", "\u2033", "3", "8", "\u2033"),
                shownValues(ruler));
    }

    @Test
    public void anIconGivenByItsIdTakesTheTextsHeightAndKeepsItsShape() {
        BL_ImageTextButton button = new BL_ImageTextButton(start());
        button.setIcon(R.drawable.textbox);
        TestScreens.assertIconHasTheTextboxShape(button);
    }

    @Test
    public void calibratingByTheLinesKeepsTheLengthAlsoWhenTheyCrossOrMeet() {
        BL__2D_RulerActivity main = start();
        main.ruler.calibration = 2;
        // At y 235, halfway between the y lines, the finger takes x1; the crossed 40-pixel gap
        // keeps 2.54 cm, so xScale becomes 4.
        TestScreens.drag(main.ruler, 240, 235, 40, 235);
        assertEquals(4, main.xScale, 0);
        assertEquals("2.54 cm", shownValues(main.ruler).get(0));
        TestScreens.drag(main.ruler, 40, 235, 80, 235);
        assertEquals(4, main.xScale, 0);
    }
}
