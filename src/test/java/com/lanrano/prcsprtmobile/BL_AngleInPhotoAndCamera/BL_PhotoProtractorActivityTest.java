/*
 * Exercises the photo protractor under Robolectric: showing an image under the angle overlay, the
 * menu toggles, the error for a missing path, sampling and EXIF rotation, saving a PNG, and the
 * screen's navigation buttons. image() writes the test pictures into the cache directory, and
 * open() passes their path in the extra the screen reads. Each test begins with the tap guard
 * reset.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.TextView;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.BL_DrawCanvasView;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.IntersectAngleOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.ImageUtils;
import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.BL_ProjectListActivity;
import com.lanrano.prcsprtmobile.R;
import com.lanrano.prcsprtmobile.TestScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BL_PhotoProtractorActivityTest {

    /**
     * Runs before each test because the tap guard keeps its last time in a static field shared by
     * every test in the process.
     */
    @Before
    public void setUp() {
        TestScreens.allowClick();
    }

    /**
     * Writes a bitmap of one colour at the given size and format with quality 90, which PNG
     * ignores.
     */
    static File image(String name, int width, int height, Bitmap.CompressFormat format) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    private static BL_PhotoProtractorActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BL_PhotoProtractorActivity.class)
                .putExtra("EXTRA_IMAGE_PATH", path);
        return Robolectric.buildActivity(BL_PhotoProtractorActivity.class, intent).setup().get();
    }

    /**
     * Reads the shown bitmap back from the canvas view's drawable, which has to be a
     * BitmapDrawable for the cast to hold.
     */
    private static Bitmap shownImage(BL_PhotoProtractorActivity screen) {
        BL_DrawCanvasView view = screen.findViewById(R.id.protractor_protractor_view);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so a
     * toast posted from the save thread gets shown.
     */
    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A 40x30 image keeps its 40-pixel width, and the default overlay reads 46.5 degrees, as on
     * the camera screen.
     */
    @Test
    public void aPhotoShowsWithTheAngleOverIt() throws IOException {
        BL_PhotoProtractorActivity screen = open(image("photo.png", 40, 30, Bitmap.CompressFormat.PNG).getPath());
        assertEquals(40, shownImage(screen).getWidth());
        TestScreens.drawnTexts(screen.findViewById(R.id.protractor_protractor_view));
        assertEquals("46.5\u00b0", ((TextView) screen.findViewById(R.id.protractor_protractor_text)).getText().toString());
    }

    /**
     * Here item 2 first adds the bracketed 133.5 to the default overlay's 46.5. Item 1 then
     * switches to the intersect overlay and shows 45 and 135, and item 2 again drops the
     * supplement.
     */
    @Test
    public void theMenuSwitchesToTheIntersectOverlayAndToTheSupplement() throws IOException {
        BL_PhotoProtractorActivity screen = open(image("photo.png", 40, 30, Bitmap.CompressFormat.PNG).getPath());
        BL_DrawCanvasView canvas = screen.findViewById(R.id.protractor_protractor_view);
        TextView angle = screen.findViewById(R.id.protractor_protractor_text);
        IntersectAngleOverlay intersect = ReflectionHelpers.getField(screen, "intersectController");
        TestScreens.centreHandles(intersect, 0, 200, 0, 100, 200, 100, 200, 0);

        TestScreens.tapMenuItem(screen, 2);
        TestScreens.drawnTexts(canvas);
        assertEquals("46.5\u00b0\n(133.5\u00b0)", angle.getText().toString());
        TestScreens.tapMenuItem(screen, 1);
        TestScreens.drawnTexts(canvas);
        assertEquals("45.0\u00b0\n(135.0\u00b0)", angle.getText().toString());
        TestScreens.tapMenuItem(screen, 2);
        TestScreens.drawnTexts(canvas);
        assertEquals("45.0\u00b0", angle.getText().toString());
    }

    /**
     * An empty extra and no extra at all must both toast the open error and finish the screen.
     */
    @Test
    public void anEmptyOrMissingPathShowsTheErrorAndCloses() {
        BL_PhotoProtractorActivity screen = open("");
        assertEquals(screen.getString(R.string.error_open_pic), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Clears the toasts so the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        screen = Robolectric.buildActivity(BL_PhotoProtractorActivity.class).setup().get();
        assertEquals(screen.getString(R.string.error_open_pic), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * A 2500-pixel-wide PNG comes back sampled to 1250, half its width. A JPEG tagged ROTATE_90
     * shows with its sides swapped, 40x20 becoming 20x40.
     */
    @Test
    public void largePhotosAreSampledDownAndTurnedByTheirExifOrientation() throws IOException {
        Bitmap sampled = ImageUtils.decodeSampledBitmap(image("wide.png", 2500, 10, Bitmap.CompressFormat.PNG).getPath());
        assertEquals(1250, sampled.getWidth());

        File turned = image("turned.jpg", 40, 20, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap shown = shownImage(open(turned.getPath()));
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    /**
     * The save reports through a toast from its own thread, so the test waits for it, then sleeps
     * 300 ms more and idles to make sure only one toast appears. The screen's folder must then
     * hold exactly one file matching the saved-name pattern.
     */
    @Test
    public void saveWritesAPngOfTheLayerAndTellsTheResult() throws Exception {
        BL_PhotoProtractorActivity screen = open(image("photo.png", 40, 30, Bitmap.CompressFormat.PNG).getPath());
        screen.findViewById(R.id.cvSave).performClick();
        waitForToast();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(screen.getPath()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches(TestScreens.SAVED_NAME));

        for (File file : saved) {
            file.delete();
        }
        // Putting a plain file where the folder was makes the second save fail, which must toast
        // the save error.
        new File(screen.getPath()).delete();
        new File(screen.getPath()).createNewFile();
        ShadowToast.reset();
        // The guard is reset because the second tap may come within its interval of the first.
        TestScreens.allowClick();
        screen.findViewById(R.id.cvSave).performClick();
        waitForToast();
        assertEquals(screen.getString(R.string.save_err), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The camera button starts the camera screen and finishes this one. A second screen then
     * handles the project, back and system back buttons in turn.
     */
    @Test
    public void itsButtonsOpenTheCameraTheSavedImagesAndHome() throws IOException {
        String path = image("photo.png", 40, 30, Bitmap.CompressFormat.PNG).getPath();
        BL_PhotoProtractorActivity screen = open(path);
        screen.findViewById(R.id.cvCamera).performClick();
        assertEquals(BL_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = open(path);
        // The camera tap a moment ago set the shared guard time, so the fresh screen's first tap
        // needs it reset.
        TestScreens.allowClick();
        screen.findViewById(R.id.cvProject).performClick();
        assertEquals(BL_ProjectListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.cvBack).performClick();
        assertEquals(BL_HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onBackPressed();
        assertEquals(BL_HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
