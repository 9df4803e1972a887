/*
 * Live camera protractor screen. surfaceCreated opens the camera and attaches it to the surface,
 * surfaceChanged chooses a preview size and starts the preview, and surfaceDestroyed stops and
 * releases it. A draw view over the preview holds either the protractor or the intersect overlay,
 * and both report through onAngleChanged into the angle text. The menu switches overlay and
 * supplement mode and saves a screenshot. The gallery button picks an image, turns its Uri into a
 * file path and hands it to the photo protractor screen. Permission requests carry codes that
 * onRequestPermissionsResult uses to resume the matching action.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.BL_DrawCanvasView;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.AngleOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.IntersectAngleOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.listener.AngleListener;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.ImageUtils;
import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.muddzdev.pixelshot.PixelShot;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public class BL_MainActivity extends AppCompatActivity implements
        SurfaceHolder.Callback, View.OnClickListener, AngleListener {
    /**
     * Request code for the camera permission. A grant under this code sets up the camera and
     * preview by hand.
     */
    private static final int CAMERA_CODE = 7278;
    private InterstitialAd mInterstitialAd;

    /**
     * Kept so onOptionsItemSelected can recognise the Save item by identity.
     */
    private MenuItem save;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Opened in surfaceCreated, then released and set back to null in surfaceDestroyed.
     */
    private Camera camera = null;
    private BL_DrawCanvasView drawView = null;
    private TextView angleText = null;
    private boolean enabled = true;
    private AngleOverlay protractorController = null;
    private IntersectAngleOverlay intersectController = null;
    /**
     * Read by onAngleChanged to decide whether the supplementary angle is appended. Menu item 2
     * changes it.
     */
    private int mode = ProtractorMode.MODE_NORMAL;
    private PermissionRequestClickListener permissionListener = null;

    @Override
    public final void onAngleChanged(double d) {
        try {
            String angle = String.format("%.1f°", d);
            if (mode == ProtractorMode.MODE_SUPPLEMENT) {
                float f = NumberFormat.getInstance().parse(angle).floatValue();
                angle += "\n(" + String.format("%.1f°", 180.0F - f) + ")";
            }
            if (angleText != null) {
                angleText.setText(angle);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes to the home screen. The gallery button opens the image picker if both storage
     * permissions are held; otherwise it asks for them with code 7284, and that grant opens the
     * picker later. Tapping the preview asks the camera to focus.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.cvBack) {
            startActivity(new Intent(BL_MainActivity.this, BL_HomeActivity.class));
            finish();
        }
        if (view.getId() == R.id.cvGallery) {
             if (checkPermission()) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/image");
                // Request code 1 is the one onActivityResult checks to read the chosen image.
                startActivityForResult(intent, 1);
            } else {
                requestPermission(7284, 0);
            }

        } else if (view.getId() == R.id.protractor_photo_view) {
            // The camera is null until surfaceCreated opens it, when opening failed, and once the
            // surface is destroyed.
            if (camera != null) {
                try {
                    // The listener ignores the outcome, so this call only starts a focus pass.
                    camera.autoFocus(new AutoFocusListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window cannot honour
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bl_activity_main1);

        // Loading starts here so the ad may be ready by the time onBackPressed shows it.
        mInterstitialAd = new InterstitialAd(BL_MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        surfaceView = findViewById(R.id.protractor_photo_view);

        surfaceHolder = surfaceView.getHolder();
        // Registers this activity for the surface callbacks that open, size and release the
        // camera.
        surfaceHolder.addCallback(this);

        // Needed by the legacy camera preview on old platform levels; newer levels ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        angleText = findViewById(R.id.protractor_protractor_text);
        drawView = findViewById(R.id.protractor_protractor_view);
        protractorController = new AngleOverlay(this);
        protractorController.setListener(this);
        intersectController = new IntersectAngleOverlay(this);
        intersectController.setListener(this);
        // The protractor overlay is shown first; menu item 1 swaps in the intersect overlay.
        drawView.setShape(protractorController);
        surfaceView.setOnClickListener(this);

        findViewById(R.id.cvGallery).setOnClickListener(this);
        findViewById(R.id.cvBack).setOnClickListener(this);
        // Without the camera permission, surfaceCreated fails to open the camera. A grant under
        // CAMERA_CODE then opens it and starts the preview from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(CAMERA_CODE, 1);
        }
    }

    /**
     * Only a successful pick under request code 1 is handled. Any exception while resolving the
     * path is logged, and then nothing opens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                String filePath = null;
                // Document Uris are resolved by provider. External storage ids look like
                // primary:DCIM/a.jpg, which maps to the storage root plus /DCIM/a.jpg. Downloads
                // ids are numeric rows under the public downloads Uri. Media ids look like
                // image:42, giving a table type and a row id for an _id query.
                if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this, uri)) {
                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        String[] splits = documentId.split(":");
                        String type = splits[0];
                        // Only the primary volume is mapped; ids for other volumes leave filePath
                        // null, so nothing opens.
                        if ("primary".equalsIgnoreCase(type)) {
                            filePath = Environment.getExternalStorageDirectory() + "/" + splits[1];
                        }
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        // A document id that is not a number makes Long.valueOf throw; the outer
                        // catch logs it and nothing opens.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));

                        filePath = ImageUtils.getDataColumn(this, contentUri, null, null);
                    } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        String[] splits = documentId.split(":");
                        String type = splits[0];
                        Uri contentUri = null;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{splits[1]};
                        filePath = ImageUtils.getDataColumn(this, contentUri, selection, selectionArgs);
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    filePath = ImageUtils.getDataColumn(this, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getPath();
                }
                // A null or empty path opens nothing and shows no message.
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    Intent intent = new Intent(BL_MainActivity.this, BL_PhotoProtractorActivity.class);
                    intent.putExtra("EXTRA_IMAGE_PATH", filePath);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Saves the given view as a PNG named after the current time, in a folder named after the app.
     */
    private void takeScreenshot(View view) {
        Date now = new Date();
        // The name has no colon or space, which shared storage may refuse.
        String name = android.text.format.DateFormat.format("yyyy-MM-dd_HH-mm-ss", now).toString();
        try {
            PixelShot.of(view)
                    .setResultListener(new PixelShot.PixelShotListener() {
                        @Override
                        public void onPixelShotSuccess(String path) {

                        }

                        @Override
                        public void onPixelShotFailed() {

                        }
                    })
                    .setFilename(name)
                    .setPath(getResources().getString(R.string.app_name))
                    .toPNG()
                    .save();

            // This toast appears as soon as save() returns, not from the result listener, whose
            // callbacks do nothing. Only an exception thrown during setup shows the error text
            // instead.
            Toast.makeText(BL_MainActivity.this, "Image save in folder.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(BL_MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * True only when both read and write external storage are granted. The gallery and Save paths
     * both need both.
     */
    public Boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result1 == PackageManager.PERMISSION_GRANTED &&
                result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Type 0 asks for both storage permissions and type 1 for the camera; any other type requests
     * nothing. The code tells onRequestPermissionsResult which action to resume after a grant.
     */
    private void requestPermission(int code, int type) {
        if (type == 0)
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, code);
        else if (type == 1) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, code);
        }
    }

    /**
     * Frees the overlays' resources when the screen goes away. The null checks skip any overlay
     * that was never created.
     */
    public void onDestroy() {
        super.onDestroy();
        if (protractorController != null)
            protractorController.recycleAll();
        if (intersectController != null)
            intersectController.recycleAll();
    }

    /**
     * Sets autofocus if the camera supports it, picks the widest supported preview size that fits
     * inside the surface, applies it and starts the preview. With no camera open, getParameters
     * throws and the outer catch only logs, so no preview starts.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size fallbackSize = null;
            try {
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    // set the focus mode
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                // set preview size and make any resize, rotate or
                // reformatting changes here
                int maxVal = 0;
                Camera.Size maxSize = null;
                try {
                    if (camera != null) {
                        Camera.Parameters previewParameters = camera.getParameters();
                        for (Camera.Size size : previewParameters.getSupportedPreviewSizes()) {
                            // A size counts only if both sides fit inside the surface, and maxVal
                            // keeps the widest width so far. For a 1080x1920 surface and sizes
                            // 1920x1080, 1280x720 and 720x480, only 720x480 has a width of at most
                            // 1080, so it is chosen.
                            if (maxVal < size.width && width >= size.width && height >= size.height) {
                                maxVal = size.width;
                                maxSize = size;
                            }
                        }
                        if (maxSize != null) {
                            previewParameters.setPreviewSize(maxSize.width, maxSize.height);
                        }
                        // Applied first with a fresh copy of the parameters. The outer set below
                        // applies the same size again, this time together with the focus mode.
                        camera.setParameters(previewParameters);
                        // The parameters below were read before the choice, so they take the
                        // accepted size too.
                        if (maxSize != null) {
                            parameters.setPreviewSize(maxSize.width, maxSize.height);
                        }
                    }
                } catch (Exception ex) {

                }

                // set camera parameters
                camera.setParameters(parameters);
            } catch (Exception ex) {
                // If applying the parameters fails, the retry keeps the last fitting size in list
                // order rather than the widest one. Failures here are swallowed.
                ex.printStackTrace();
                try {
                    for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                        if (width >= size.width && height >= size.height)
                            fallbackSize = size;
                    }
                    if (fallbackSize != null) {
                        parameters.setPreviewSize(fallbackSize.width, fallbackSize.height);
                    }
                    camera.setParameters(parameters);
                } catch (Exception ex1) {

                }
            }
            if (camera != null) {
                // The preview starts even when no size could be set, using whatever the camera
                // last accepted.
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera.open takes the first back-facing camera. It returns null if there is none and throws
     * when the camera is busy or the permission is missing. The preview is turned 90 degrees for
     * the portrait layout.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            this.camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(90);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A camera that opened but could not attach to the surface is released here so it is
            // not left held.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * The preview is stopped before release, and the field is cleared so onClick and a later
     * surfaceCreated see no camera.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result is checked; 5487 saves a screenshot, 7284 opens the gallery, 7278
        // opens the camera preview.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 5487) {  // read or write

            takeScreenshot(findViewById(R.id.flCameraAngle));
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 7284) {  // read or write

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/image");
            startActivityForResult(intent, 1);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == CAMERA_CODE) {
            // The surface may already exist from before the grant, when opening failed. So the
            // camera is opened here, and sizing and preview are redone with the view's current
            // size.
            if (camera == null) {
                surfaceCreated(surfaceHolder);
            }
            surfaceChanged(surfaceHolder, 0, surfaceView.getWidth(), surfaceView.getHeight());
        } else if (requestCode == CAMERA_CODE) {
            Toast.makeText(this, "Permission denied to use your camera", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 1 and 2 are checkable toggles that onOptionsItemSelected flips. Save is kept in a
        // field for comparison.
        menu.add(Menu.NONE, 1, Menu.NONE, "Intersect").setCheckable(true);
        menu.add(Menu.NONE, 2, Menu.NONE, "Supplement").setCheckable(true);
        save = menu.add(Menu.NONE, 3, Menu.NONE, "Save");
        return true;
    }

    /**
     * Item 1 switches between the protractor and the intersect overlay, item 2 between the normal
     * and the supplement mode; item 3 saves the screen once storage is granted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == save) {
            if (checkPermission()) {
                takeScreenshot(findViewById(R.id.flCameraAngle));
            } else {
                requestPermission(5487, 0);
            }
            return true;
        }
        if (item.getItemId() != 1 && item.getItemId() != 2) {
            return super.onOptionsItemSelected(item);
        }
        // The menu does not toggle the check mark itself, so it is flipped here, and the new state
        // chooses the overlay or the mode. The angle text picks up a mode change at the next
        // onAngleChanged call.
        item.setChecked(!item.isChecked());
        if (item.getItemId() == 1) {
            drawView.setShape(item.isChecked() ? intersectController : protractorController);
        } else {
            mode = item.isChecked() ? ProtractorMode.MODE_SUPPLEMENT : ProtractorMode.MODE_NORMAL;
        }
        // Redraws so a swapped overlay shows at once.
        drawView.invalidate();
        return true;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(BL_MainActivity.this, BL_HomeActivity.class));
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
        finish();
    }

}
