/*
 * Shows a picked image under a protractor or intersect overlay and displays the measured angle as
 * text. The path arrives as the EXTRA_IMAGE_PATH extra. onCreate decodes the image, rotates it by
 * its EXIF orientation and wires up the buttons. Save runs BL_CaptureThread on the overlay layer
 * with this activity as the callback. onSaved then posts the result toast through the main-thread
 * handler. The menu switches overlay and supplement mode.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrano.prcsprtmobile.AppUtil;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.BL_DrawCanvasView;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.AngleOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.IntersectAngleOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.listener.AngleListener;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.BL_CaptureThread;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.ImageUtils;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util.SaveCallback;
import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.BL_ProjectListActivity;
import com.lanrano.prcsprtmobile.R;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

public class BL_PhotoProtractorActivity extends AppCompatActivity implements
        AngleListener, SaveCallback {

    private Menu menu;

    private BL_DrawCanvasView drawView = null;
    private TextView angleText = null;
    private AngleOverlay protractorController = null;
    private IntersectAngleOverlay intersectController = null;
    private ImageButton actionButton = null;

    /**
     * Read by onAngleChanged; onOptionsItemSelected sets it from menu item 2.
     */
    private int mode = ProtractorMode.MODE_NORMAL;

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper, and
     * runnables posted from onSaved run there.
     */
    private Handler handler = new Handler();

    /**
     * Builds the app folder under the external storage root. If the root is null, it falls back to
     * a fixed sdcard path; in both cases the app name is appended after a separator.
     */
    public final String getPath() {
        File dir = Environment.getExternalStorageDirectory();

        if (dir != null) {

            return dir.getPath() + File.separator + getResources().getString(R.string.app_name);

        } else {

            return "/mnt/sdcard/" + getResources().getString(R.string.app_name);
        }
    }


    /**
     * Same formatting as the camera screen: one decimal, plus in supplement mode a second line
     * with 180 minus the value, so 30.0° gets (150.0°) below it.
     */
    public final void onAngleChanged(double angle) {
        try {
            String s = String.format("%.1f°", angle);
            if (mode == ProtractorMode.MODE_SUPPLEMENT) {
                float f = NumberFormat.getInstance().parse(s).floatValue();
                s += "\n(" + String.format("%.1f°", 180.0F - f) + ")";
            }
            if (angleText != null) {
                angleText.setText(s);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called off the main thread by the capture, so the toast is posted through the handler
     * instead of being shown directly.
     */
    public final void onSaved(boolean success) {
        this.handler.post(new SaveResultToastRunnable(this, success));
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bl_layout_photo);
        Intent intent = getIntent();
        // A missing intent ends the screen with an error toast.
        if (intent == null) {
            Toast.makeText(this, R.string.error_open_pic, Toast.LENGTH_LONG).show();
            finish();
        } else {
            String imagePath = intent.getStringExtra("EXTRA_IMAGE_PATH");
            // Decoding happens before the path is checked. A null path makes ExifInterface throw,
            // which is caught here and leaves the orientation undefined.
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath);
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagePath);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
            // With no EXIF reader or no orientation tag, the bitmap stays as decoded. Only the 90,
            // 180 and 270 degree rotations are applied; mirrored orientations are left alone.
            int orientation = exif != null
                    ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    : ExifInterface.ORIENTATION_UNDEFINED;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
            // A null or empty path shows the error toast and finishes without wiring the views.
            if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                angleText = findViewById(R.id.protractor_protractor_text);
                drawView = findViewById(R.id.protractor_protractor_view);
                protractorController = new AngleOverlay(this);
                protractorController.setListener(this);
                intersectController = new IntersectAngleOverlay(this);
                intersectController.setListener(this);
                drawView.setShape(protractorController);
                drawView.setImageBitmap(bitmap);

                findViewById(R.id.cvCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtil.isClickable()) {
                            startActivity(new Intent(BL_PhotoProtractorActivity.this, BL_MainActivity.class));
                            finish();
                        }
                    }
                });

                findViewById(R.id.cvSave).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtil.isClickable()) {
                            // Only the overlay layer is captured, on a new thread; the outcome
                            // comes back through onSaved.
                            View v = findViewById(R.id.protractor_protractor_layer);
                            if (v != null) {
                                new BL_CaptureThread(BL_PhotoProtractorActivity.this, v, BL_PhotoProtractorActivity.this).start();
                            }
                        }
                    }
                });
                findViewById(R.id.cvBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(BL_PhotoProtractorActivity.this, BL_HomeActivity.class));
                        finish();
                    }
                });

                findViewById(R.id.cvProject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtil.isClickable()) {
                            startActivity(new Intent(BL_PhotoProtractorActivity.this, BL_ProjectListActivity.class));
                        }
                    }
                });

            } else {
                Toast.makeText(this, R.string.error_open_pic, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onOptionsItemSelected can read both toggles after either one changes.
        this.menu = menu;
        menu.add(Menu.NONE, 1, Menu.NONE, "Intersect").setCheckable(true);
        menu.add(Menu.NONE, 2, Menu.NONE, "Supplement").setCheckable(true);
        return true;
    }

    /**
     * Item 1 switches between the protractor and the intersect overlay, item 2 between the normal
     * and the supplement mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1 && item.getItemId() != 2) {
            return super.onOptionsItemSelected(item);
        }
        // After flipping the chosen item, both toggles are read again, so overlay and mode match
        // the menu's check marks after every selection.
        item.setChecked(!item.isChecked());
        drawView.setShape(menu.findItem(1).isChecked() ? intersectController : protractorController);
        mode = menu.findItem(2).isChecked() ? ProtractorMode.MODE_SUPPLEMENT : ProtractorMode.MODE_NORMAL;
        drawView.invalidate();
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        if (protractorController != null)
            protractorController.recycleAll();
        if (intersectController != null)
            intersectController.recycleAll();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(BL_PhotoProtractorActivity.this, BL_HomeActivity.class));
        // Passing zero for both animations makes the switch home instant.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Rotates the whole bitmap with filtering, and createBitmap sizes the result to the rotated
     * bounds: a 4000x3000 image turned 90 degrees comes back as 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

}
