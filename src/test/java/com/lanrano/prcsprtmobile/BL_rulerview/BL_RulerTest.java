/*
 * Robolectric tests for the one-dimensional ruler: drags on the BL_Ruler view, unit and
 * inch-fraction display, calibration by the lines, menu save with storage permission, state kept
 * across a restart, and back navigation. The view is 320 pixels wide with its lines at 80 and 240,
 * and that 160-pixel gap reads 2.54 cm, or one inch, at the starting scale. Values are read by
 * drawing the view and keeping only texts larger than the tick labels.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.R;
import com.lanrano.prcsprtmobile.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BL_RulerTest {

    private static BL_MainActivity start() {
        return Robolectric.buildActivity(BL_MainActivity.class).setup().get();
    }

    /** The value drawn at the bottom, twice: once plain and once inside the selection. */
    private static List<String> shownValue(BL_Ruler ruler) {
        return TestScreens.drawnTexts(ruler, ruler.ticPaint.getTextSize());
    }

    @Test
    public void aDragMovesTheNearestLineAndTheDistanceFollows() {
        BL_MainActivity main = start();
        BL_Ruler ruler = main.ruler;
        assertEquals(320, ruler.viewWidth, 0);
        assertEquals(80, ruler.x0, 0);
        assertEquals(240, ruler.x1, 0);
        assertEquals(Arrays.asList("2.54 cm", "2.54 cm"), shownValue(ruler));

        // The finger near x1 moves it by its travel, 32 pixels to 272; the 192-pixel gap is 192 /
        // 160 × 2.54 = 3.048, shown as 3.05 cm.
        TestScreens.drag(ruler, 240, 200, 272, 200);

        assertEquals(80, ruler.x0, 0);
        assertEquals(272, ruler.x1, 0);
        assertEquals(Arrays.asList("3.05 cm", "3.05 cm"), shownValue(ruler));

        // Both fingers move 20 pixels right, so both lines shift together and the gap stays 192.
        TestScreens.twoFingerDrag(ruler, 80, 272, 200, 20);
        assertEquals(100, ruler.x0, 0);
        assertEquals(292, ruler.x1, 0);
    }

    @Test
    public void leavingAndComingBackKeepsLinesScaleModeAndUnit() {
        ActivityController<BL_MainActivity> controller = Robolectric.buildActivity(BL_MainActivity.class).setup();
        BL_MainActivity main = controller.get();
        TestScreens.drag(main.ruler, 80, 100, 40, 100);
        main.unit = 2;
        main.mode = 1;
        main.xScale = 2;
        // The first screen is fully destroyed before the second starts, so the second's values
        // can't come from the first one's objects.
        controller.pause().stop().destroy();

        BL_MainActivity again = start();
        assertEquals(40, again.ruler.x0, 0);
        assertEquals(240, again.ruler.x1, 0);
        assertEquals(2, again.unit);
        assertEquals(1, again.mode);
        assertEquals(2, again.xScale, 0);
    }

    @Test
    public void saveFromTheMenuWritesAPngOrAsksForStorageFirst() {
        BL_MainActivity main = start();
        TestScreens.assertSavesOrAsksForStorage(main, () -> TestScreens.tapMenuItem(main, 1));
        main.onRequestPermissionsResult(5487, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensHomeAndFinishes() {
        BL_MainActivity main = start();
        main.onBackPressed();
        assertEquals(BL_HomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFingerTakesTheNearerLineAndStaysInsideTheView() {
        BL_Ruler ruler = start().ruler;
        // The finger at 100 is nearer x0 at 80, and the line moves by the 30-pixel travel to 110,
        // not to the finger at 130.
        TestScreens.drag(ruler, 100, 200, 130, 200);
        assertEquals(110, ruler.x0, 0);
        assertEquals(240, ruler.x1, 0);

        // A 170-pixel move from 240 would reach 410 and stops at the 320-pixel width; the next
        // drag would take x0 to -50 and stops at 0.
        TestScreens.drag(ruler, 230, 200, 400, 200);
        assertEquals(320, ruler.x1, 0);
        TestScreens.drag(ruler, 110, 200, -50, 200);
        assertEquals(0, ruler.x0, 0);
    }

    @Test
    public void unitsAndReducedInchFractions() {
        BL_MainActivity main = start();
        BL_Ruler ruler = main.ruler;
        ruler.x0 = 0;
        ruler.x1 = 160;
        main.unit = 1;
        assertEquals(Arrays.asList("1.00\u2033", "1.00\u2033"), shownValue(ruler));

        // Fractions are drawn as separate strings: 60 pixels is 0.375 inch, drawn as 3 over 8; 240
        // is 1.5, drawn as 1 and 1 over 2; 158.4 is 0.99, shown as a plain 1.
        main.unit = 2;
        ruler.x1 = 60;
        assertEquals(Arrays.asList("3", "8", "\u2033", "3", "8", "\u2033"), shownValue(ruler));
        ruler.x1 = 240;
        assertEquals(Arrays.asList("1", "1", "2", "\u2033", "1", "1", "2", "\u2033"), shownValue(ruler));
        ruler.x1 = 158.4f;
        assertEquals(Arrays.asList("1", "\u2033", "1", "\u2033"), shownValue(ruler));
    }

    @Test
    public void anIconGivenByItsIdTakesTheTextsHeightAndKeepsItsShape() {
        BL_ImageTextButton button = new BL_ImageTextButton(start());
        button.setIcon(R.drawable.textbox);
        TestScreens.assertIconHasTheTextboxShape(button);
    }

    @Test
    public void calibratingByTheLinesKeepsTheLengthAlsoWhenTheyCrossOrMeet() {
        BL_MainActivity main = start();
        main.ruler.calibration = 2;
        // With calibration 2, dragging x1 past x0 to 40 leaves a 40-pixel gap still reading 2.54
        // cm, so xScale becomes 160 / 40 = 4; it stays 4 when the next drag makes the lines meet
        // at 80.
        TestScreens.drag(main.ruler, 240, 200, 40, 200);
        assertEquals(4, main.xScale, 0);
        assertEquals("2.54 cm", shownValue(main.ruler).get(0));
        TestScreens.drag(main.ruler, 40, 200, 80, 200);
        assertEquals(4, main.xScale, 0);
    }
}
