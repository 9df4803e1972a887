/*
 * Drives the camera protractor screen under Robolectric: preview start and handle dragging, the
 * camera and storage permission flows, the menu items, saving, turning a picked gallery URI into a
 * file path, and leaving for home. Each test builds a fresh activity through start(), and grants
 * the camera permission first where it needs the preview. A camera shadow that copies its
 * parameters and a small content provider reproduce device behaviour, so the screen's parameter
 * handling and path lookups can be checked.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.BL_DrawCanvasView;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.IntersectAngleOverlay;
import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.R;
import com.lanrano.prcsprtmobile.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BL_MainActivityTest {

    /**
     * Grants on the application's shadow, so a screen started afterwards finds the camera
     * permission already held.
     */
    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so views exist before
     * a test reads them.
     */
    private static BL_MainActivity start() {
        return Robolectric.buildActivity(BL_MainActivity.class).setup().get();
    }

    private static String angleText(Activity screen) {
        return ((TextView) screen.findViewById(R.id.protractor_protractor_text)).getText().toString();
    }

    /** As on a device, each getParameters() hands out a copy of the camera's parameters. */
    @Implements(Camera.class)
    public static class CopyingCamera extends ShadowCamera {
        /**
         * Builds an empty Parameters through its hidden constructor and fills it from the shadow's
         * flattened string. A caller that changes this copy must hand it back through
         * setParameters before the shadow holds the change.
         */
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, null));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }
    }

    @Test
    @Config(shadows = CopyingCamera.class)
    public void thePreviewStartsAndADraggedHandleChangesTheAngle() {
        grantCamera();
        BL_MainActivity screen = start();
        SurfaceView preview = screen.findViewById(R.id.protractor_photo_view);
        // The test makes the surface callbacks itself, created before changed, in the order a real
        // surface reports them.
        screen.surfaceCreated(preview.getHolder());
        screen.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Because getParameters returns a copy, this size shows that the screen wrote its chosen
        // preview size back to the camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);

        BL_DrawCanvasView canvas = screen.findViewById(R.id.protractor_protractor_view);
        TestScreens.drawnTexts(canvas);
        // A draw makes the overlay report its angle, and the default handle layout reads 46.5
        // degrees.
        assertEquals("46.5\u00b0", angleText(screen));
        // Dragging from (285,70) to (95,70) moves one handle along the top edge, after which the
        // arms are 90 degrees apart.
        TestScreens.drag(canvas, 285, 70, 95, 70);
        TestScreens.drawnTexts(canvas);
        assertEquals("90.0\u00b0", angleText(screen));

        // A click on the preview must ask the camera to autofocus.
        preview.performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    /**
     * A screen started without the permission asks for it with code 7278. A denial shows a toast,
     * and a grant opens the camera and starts the preview.
     */
    @Test
    public void theCameraPermissionIsAskedForAndOpensThePreview() {
        BL_MainActivity screen = start();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(7278, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        screen.onRequestPermissionsResult(7278, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to use your camera", ShadowToast.getTextOfLatestToast());

        // The grant is given to the shadow first, so the permission is really held when the
        // granted result is handled.
        grantCamera();
        screen.onRequestPermissionsResult(7278, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    /**
     * With storage granted, the gallery button starts an image pick for result with request code
     * 1. Without it, the button asks for storage with code 7284, and the pick follows once that
     * result comes back granted.
     */
    @Test
    public void theGalleryOpensOnceStorageIsGranted() {
        grantCamera();
        TestScreens.grantStorage(true);
        BL_MainActivity screen = start();
        screen.findViewById(R.id.cvGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("vnd.android.cursor.dir/image", pick.intent.getType());

        TestScreens.grantStorage(false);
        screen.findViewById(R.id.cvGallery).performClick();
        assertEquals(7284, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Empties the queue of started activities, so the next read sees only what the permission
        // result starts.
        shadowOf(screen).getNextStartedActivityForResult();
        screen.onRequestPermissionsResult(7284, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Menu item 1 switches between the two overlays and item 2 toggles the supplement in brackets,
     * which survives a switch: 180 - 45 gives 135, and 180 - 46.5 gives 133.5.
     */
    @Test
    public void theMenuSwitchesToTheIntersectOverlayAndToTheSupplement() {
        grantCamera();
        BL_MainActivity screen = start();
        BL_DrawCanvasView canvas = screen.findViewById(R.id.protractor_protractor_view);
        IntersectAngleOverlay intersect = ReflectionHelpers.getField(screen, "intersectController");
        // The intersect handles are placed first so that overlay reads 45.0 degrees, while the
        // default overlay keeps its 46.5.
        TestScreens.centreHandles(intersect, 0, 200, 0, 100, 200, 100, 200, 0);

        TestScreens.tapMenuItem(screen, 1);
        TestScreens.drawnTexts(canvas);
        assertEquals("45.0\u00b0", angleText(screen));
        TestScreens.tapMenuItem(screen, 2);
        TestScreens.drawnTexts(canvas);
        assertEquals("45.0\u00b0\n(135.0\u00b0)", angleText(screen));
        TestScreens.tapMenuItem(screen, 1);
        TestScreens.drawnTexts(canvas);
        assertEquals("46.5\u00b0\n(133.5\u00b0)", angleText(screen));
    }

    @Test
    public void saveFromTheMenuWritesAPngOrAsksForStorageFirst() {
        grantCamera();
        BL_MainActivity screen = start();
        // Item 3 is save; the shared helper accepts either a written PNG or a storage request.
        TestScreens.assertSavesOrAsksForStorage(screen, () -> TestScreens.tapMenuItem(screen, 3));
    }

    /** Answers a query for _data with "/data" + the URI's path + "/" + the first selection argument. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A path of /none leaves the cursor empty, which lets a test check that a missing row
            // opens no screen.
            if (!uri.getPath().equals("/none")) {
                // MatrixCursor needs one value per projected column, so this single-value row only
                // fits a query for exactly one column.
                cursor.addRow(new Object[]{"/data" + uri.getPath() + (args == null ? "" : "/" + args[0])});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers a provider for the authority and gives it the documents-provider intent filter, so
     * DocumentsContract counts URIs of that authority as document URIs.
     */
    private static void addDocumentsProvider(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = authority;
        info.name = "DocumentsProvider";
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addOrUpdateProvider(info);
        shadowOf(packageManager).addIntentFilterForProvider(new ComponentName(authority, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /**
     * Hands the screen a pick result with request code 1, then returns the path it passed to the
     * photo screen, or null when it started nothing.
     */
    private static String pickedPath(BL_MainActivity screen, String uri) {
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        Intent started = shadowOf(screen).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(BL_PhotoProtractorActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("EXTRA_IMAGE_PATH");
    }

    /**
     * A file URI yields its own path, and a plain content URI is looked up by _data. An
     * external-storage id such as primary:Pictures/b.png resolves under the external storage
     * directory, a download id ends in a public_downloads lookup, and a media id such as image:7
     * is queried as 7 in the images table. A missing row and a volume other than primary both open
     * nothing.
     */
    @Test
    public void aPickedUriBecomesTheFilePathThatThePhotoScreenOpens() {
        grantCamera();
        for (String authority : new String[]{"com.example.images", "downloads", "media"}) {
            // The same query provider serves the plain authority and the "downloads" and "media"
            // authorities, which receive the lookups that the document cases turn into.
            Robolectric.buildContentProvider(MediaProvider.class).create(authority);
        }
        addDocumentsProvider("com.android.externalstorage.documents");
        addDocumentsProvider("com.android.providers.downloads.documents");
        addDocumentsProvider("com.android.providers.media.documents");
        BL_MainActivity screen = start();

        assertEquals("/sdcard/a.png", pickedPath(screen, "file:///sdcard/a.png"));
        assertEquals("/data/5", pickedPath(screen, "content://com.example.images/5"));
        assertEquals(Environment.getExternalStorageDirectory() + "/Pictures/b.png",
                pickedPath(screen, "content://com.android.externalstorage.documents/document/primary%3APictures%2Fb.png"));
        assertEquals("/data/public_downloads/42",
                pickedPath(screen, "content://com.android.providers.downloads.documents/document/42"));
        assertEquals("/data/external/images/media/7",
                pickedPath(screen, "content://com.android.providers.media.documents/document/image%3A7"));
        assertNull(pickedPath(screen, "content://com.example.images/none"));
        // sdcard1 is not the primary volume, so no path is found and no screen starts.
        assertNull(pickedPath(screen, "content://com.android.externalstorage.documents/document/sdcard1%3Ab.png"));
    }

    /**
     * Both the back button and system back must start home and finish the screen.
     */
    @Test
    public void backOpensHomeWithNoAd() {
        grantCamera();
        BL_MainActivity screen = start();
        screen.findViewById(R.id.cvBack).performClick();
        assertEquals(BL_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = start();
        screen.onBackPressed();
        assertEquals(BL_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The second read is null, so system back started only home.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
