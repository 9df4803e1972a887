/*
 * Robolectric tests for the bubble level screen, driven through a shadow sensor manager that can
 * be given an accelerometer and fed single readings. Each test starts a fresh activity with
 * setup(), sends a tilt, and reads what the bubble view drew by rendering it into a bitmap and
 * keeping its drawText strings, so checks follow what is painted. Other tests click the lock,
 * save, project and back cards and inspect the toasts, permission requests, saved files,
 * preferences and started intents that Robolectric records.
 */
package com.lanrano.prcsprtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BL_BubbleActivityTest {

    private SensorManager sensorManager;

    @Before
    public void setUp() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Clears the double-tap guard so the first guarded click in each test is not dropped.
        TestScreens.allowClick();
    }

    /**
     * Tests that need readings call this before startLevel; the missing-sensor test leaves it out
     * on purpose.
     */
    private void addAccelerometer() {
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * setup() runs create, start, resume and first layout, so views can be clicked and drawn at
     * once; the controller is returned so a test can pause and resume it.
     */
    private ActivityController<BL_BubbleActivity> startLevel() {
        return Robolectric.buildActivity(BL_BubbleActivity.class).setup();
    }

    /**
     * Sends one event straight to the registered listeners; the sensor is looked up as the default
     * accelerometer, so addAccelerometer must have run first.
     */
    private void tilt(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z})
                .setTimestamp(1)
                .build());
    }

    private static View bubbleView(BL_BubbleActivity level) {
        return ((ViewGroup) level.findViewById(R.id.bubble_container)).getChildAt(0);
    }

    private static List<String> readouts(BL_BubbleActivity level) {
        return TestScreens.drawnTexts(bubbleView(level));
    }

    /**
     * Draws frames - 1 times and discards those texts, then returns the strings of one more draw:
     * with 40, thirty-nine frames are thrown away before the check.
     */
    private static List<String> readoutsAfterFrames(BL_BubbleActivity level, int frames) {
        for (int i = 1; i < frames; i++) {
            TestScreens.drawnTexts(bubbleView(level));
        }
        return readouts(level);
    }

    @Test
    public void aTiltShowsItsReadouts() {
        addAccelerometer();
        BL_BubbleActivity level = startLevel().get();

        // Raw x 1.0 and y 0.5 with most of gravity on z; on an unrotated display these show as X:
        // 6.2 and Y: 3.0, the reference reading used by later tests.
        tilt(1.0f, 0.5f, 9.7f);

        List<String> texts = readouts(level);
        assertTrue(texts.toString(), texts.contains("X: 6.2"));
        assertTrue(texts.toString(), texts.contains("Y: 3.0"));
    }

    @Test
    public void eachDisplayRotationMapsTheAxes() {
        addAccelerometer();
        int[] rotations = {Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        // Against the unrotated 6.2 and 3.0, each row swaps or negates the axes: 90 gives (-Y, X)
        // = (-3.0, 6.2), 180 gives (-X, -Y) and 270 gives (Y, -X).
        String[][] expected = {{"X: -3.0", "Y: 6.2"}, {"X: -6.2", "Y: -3.0"}, {"X: 3.0", "Y: -6.2"}};
        for (int i = 0; i < rotations.length; i++) {
            // Set before a new level is built, so each pass starts an activity that sees that
            // rotation.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
            BL_BubbleActivity level = startLevel().get();
            tilt(1.0f, 0.5f, 9.7f);
            List<String> texts = readouts(level);
            assertTrue(texts.toString(), texts.contains(expected[i][0]));
            assertTrue(texts.toString(), texts.contains(expected[i][1]));
        }
    }

    @Test
    public void aStrongTiltDownOrLeftMarksTheBottomOrLeftEdge() {
        addAccelerometer();
        BL_BubbleActivity level = startLevel().get();
        tilt(0f, -10f, 1f);
        // Called only for its draw, which runs before the edge flag is read.
        readouts(level);
        assertTrue(level.yEdges[3]);

        // A new level, so the x check doesn't see state left by the y tilt.
        level = startLevel().get();
        tilt(-10f, 0f, 1f);
        readouts(level);
        assertTrue(level.xEdges[2]);
    }

    @Test
    public void lockKeepsTheReadingsAlsoAfterPauseAndResume() {
        addAccelerometer();
        ActivityController<BL_BubbleActivity> controller = startLevel();
        BL_BubbleActivity level = controller.get();
        tilt(1.0f, 0.5f, 9.7f);
        List<String> before = readouts(level);

        // Locking switches the icon to ic_lock, and the opposite tilt that follows must leave the
        // drawn readouts unchanged.
        level.findViewById(R.id.cvLock).performClick();
        assertEquals(R.drawable.ic_lock, shadowOf(level.findViewById(R.id.ivlock).getBackground()).getCreatedFromResId());
        tilt(-1.0f, -0.5f, 9.7f);
        assertEquals(before, readouts(level));
        // The lock must still hold for a tilt sent after a pause and resume.
        controller.pause().resume();
        tilt(-1.0f, -0.5f, 9.7f);
        assertEquals(before, readouts(level));

        level.findViewById(R.id.cvLock).performClick();
        assertEquals(R.drawable.ic_unlock, shadowOf(level.findViewById(R.id.ivlock).getBackground()).getCreatedFromResId());
        tilt(-1.0f, -0.5f, 9.7f);
        assertNotEquals(before, readouts(level));
    }

    @Test
    public void calibrateZeroesTheReadingAndResetClearsIt() {
        addAccelerometer();
        BL_BubbleActivity level = startLevel().get();
        // A hand-built menu that onCreateOptionsMenu fills; items 1 and 2 are then chosen as
        // calibrate and reset.
        RoboMenu menu = new RoboMenu(level);
        assertTrue(level.onCreateOptionsMenu(menu));
        tilt(1.0f, 0.5f, 9.7f);
        readouts(level);

        assertTrue(level.onOptionsItemSelected(menu.findItem(1)));
        List<String> texts = readoutsAfterFrames(level, 40);
        assertTrue(texts.toString(), texts.contains("X: 0.0") && texts.contains("Y: 0.0"));
        SharedPreferences saved = level.getSharedPreferences("BubblePrefsCalibration", Context.MODE_PRIVATE);
        // The tares are the raw x and y of the tilt, 1.0 and 0.5, not the shown 6.2 and 3.0.
        assertEquals(1.0f, saved.getFloat("XTare", 0), 0);
        assertEquals(0.5f, saved.getFloat("YTare", 0), 0);
        // A second level reads the stored tares, so the same tilt shows zero there too.
        BL_BubbleActivity restarted = startLevel().get();
        tilt(1.0f, 0.5f, 9.7f);
        texts = readoutsAfterFrames(restarted, 40);
        assertTrue(texts.toString(), texts.contains("X: 0.0") && texts.contains("Y: 0.0"));

        assertTrue(level.onOptionsItemSelected(menu.findItem(2)));
        texts = readoutsAfterFrames(level, 40);
        assertTrue(texts.toString(), texts.contains("X: 6.2") && texts.contains("Y: 3.0"));
        // Reading with a default of 1 proves the key now holds 0 rather than being absent.
        assertEquals(0f, saved.getFloat("XTare", 1), 0);
    }

    @Test
    public void theMissingSensorWarningShowsOnce() {
        startLevel();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your device doesn't support this feature.",
                ((TextView) dialog.findViewById(R.id.rate_message)).getText().toString());
        dialog.findViewById(R.id.txtok).performClick();
        assertFalse(dialog.isShowing());

        // Clears the record of the last dialog, so the null check sees only the second start,
        // which shows none.
        ShadowDialog.reset();
        startLevel();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveWritesAPngOrAsksForStorageFirst() {
        addAccelerometer();
        TestScreens.grantStorage(true);
        BL_BubbleActivity level = startLevel().get();
        level.findViewById(R.id.cvSave).performClick();
        assertEquals("Image save in folder.", ShadowToast.getTextOfLatestToast());
        File[] files = TestScreens.appFolder().listFiles();
        assertEquals(1, files.length);
        // Deleted so the later count of one covers only the file written after the grant.
        files[0].delete();

        TestScreens.grantStorage(false);
        // The clock hasn't moved since the first click, so the guard is cleared again for the
        // second.
        TestScreens.allowClick();
        level.findViewById(R.id.cvSave).performClick();
        assertEquals(5487, shadowOf(level).getLastRequestedPermission().requestCode);
        TestScreens.grantStorage(true);
        // The test passes an empty permission list and only a granted result for request code
        // 5487; that alone leads to the PNG being written.
        level.onRequestPermissionsResult(5487, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        files = TestScreens.appFolder().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(TestScreens.SAVED_NAME));

        level.onRequestPermissionsResult(5487, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedImagesOpenOnceStorageIsGranted() {
        TestScreens.grantStorage(true);
        BL_BubbleActivity level = startLevel().get();
        level.findViewById(R.id.cvProject).performClick();
        assertEquals(BL_ProjectListActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());

        TestScreens.grantStorage(false);
        TestScreens.allowClick();
        level.findViewById(R.id.cvProject).performClick();
        // getNextStartedActivity takes intents off a queue, so the permission request comes first
        // and the list's intent appears only after the grant for code 123.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(level).getNextStartedActivity().getAction());
        assertEquals(123, shadowOf(level).getLastRequestedPermission().requestCode);
        level.onRequestPermissionsResult(123, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BL_ProjectListActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensHomeAndFinishes() {
        BL_BubbleActivity level = startLevel().get();
        level.findViewById(R.id.cvBack).performClick();
        Intent home = shadowOf(level).getNextStartedActivity();
        assertEquals(BL_HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(level.isFinishing());

        // A fresh level, so the system back is tried on a screen that isn't already finishing.
        level = startLevel().get();
        level.onBackPressed();
        assertEquals(BL_HomeActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        assertTrue(level.isFinishing());
    }
}
