/*
 * Tests the two angle overlays directly on an offscreen 400x400 canvas with no activity: the
 * three-handle angle, the angle between two lines, and touch selection and dragging. centreHandles
 * places the handles, a draw makes the overlay send its angle to the listener, and touches go to
 * the group as single-pointer events.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle;

import static com.lanrano.prcsprtmobile.TestScreens.centreHandles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.OverlayGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AngleOverlaysTest {

    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
    /**
     * Starts as NaN, so a comparison fails if the overlay never reports an angle.
     */
    private double reported = Double.NaN;

    /**
     * Builds a one-pointer event at (x, y) with time 0, and recycles it once the group has handled
     * it.
     */
    private static boolean touch(OverlayGroup group, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = group.onTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * With the vertex at (100,100), arms toward (200,0) and (200,200) give 90, and swapping the
     * arms gives 270. The angle is swept one way round and not folded to 180 or less.
     */
    @Test
    public void theAngleSweepsFromTheTopArmToTheBottomArmAndWraps() {
        AngleOverlay overlay = new AngleOverlay(RuntimeEnvironment.getApplication());
        overlay.setListener(angle -> reported = angle);

        centreHandles(overlay, 100, 100, 200, 0, 200, 200);
        overlay.onPostDraw(canvas);
        assertEquals(90, reported, 1e-9);

        centreHandles(overlay, 100, 100, 200, 200, 200, 0);
        overlay.onPostDraw(canvas);
        assertEquals(270, reported, 1e-9);
    }

    /**
     * The results fit lines that join the first point to the fourth and the second to the third.
     * Here (0,200)-(200,0) crosses the flat y=100 line at 45. Ending at (200,200) instead makes
     * both lines flat, giving 0 even though they never cross.
     */
    @Test
    public void crossingOrNotTheLinesGiveTheAcuteAngleBetweenThem() {
        IntersectAngleOverlay overlay = new IntersectAngleOverlay(RuntimeEnvironment.getApplication());
        overlay.setListener(angle -> reported = angle);

        centreHandles(overlay, 0, 200, 0, 100, 200, 100, 200, 0);
        overlay.onPostDraw(canvas);
        assertEquals(45, reported, 1e-9);

        centreHandles(overlay, 0, 200, 0, 100, 200, 100, 200, 200);
        overlay.onPostDraw(canvas);
        assertEquals(0, reported, 1e-9);
    }

    /**
     * After a draw, a press far from any handle is refused, and a press at (110,90) picks the
     * vertex at (100,100). A move of +50,+50 then carries it to (150,150), and after release a
     * later move changes nothing.
     */
    @Test
    public void aTouchSelectsTheHandleUnderItAndDragsItUntilReleased() {
        AngleOverlay overlay = new AngleOverlay(RuntimeEnvironment.getApplication());
        centreHandles(overlay, 100, 100, 200, 50, 200, 200);
        overlay.drawAll(canvas);

        assertFalse(touch(overlay, MotionEvent.ACTION_DOWN, 300, 300));
        assertTrue(touch(overlay, MotionEvent.ACTION_DOWN, 110, 90));
        touch(overlay, MotionEvent.ACTION_MOVE, 160, 140);
        assertEquals(150, overlay.getOverlay(0).getBounds().centerX());
        assertEquals(150, overlay.getOverlay(0).getBounds().centerY());

        assertFalse(touch(overlay, MotionEvent.ACTION_UP, 160, 140));
        touch(overlay, MotionEvent.ACTION_MOVE, 10, 10);
        assertEquals(150, overlay.getOverlay(0).getBounds().centerX());

        assertTrue(touch(overlay, MotionEvent.ACTION_DOWN, 200, 200));
        // Dragging the handle at (200,200) by +190,+300 leaves its bounds ending at 400 on both
        // axes after the next draw, the edge of the canvas.
        touch(overlay, MotionEvent.ACTION_MOVE, 390, 500);
        overlay.drawAll(canvas);
        assertEquals(400, overlay.getOverlay(2).getBounds().right);
        assertEquals(400, overlay.getOverlay(2).getBounds().bottom);
    }
}
