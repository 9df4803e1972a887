/*
 * Full-screen host for a ruler view that works out per-axis pixel densities for the current
 * rotation, restores the ruler's marker positions, scales, mode and unit from private preferences
 * on every resume, and writes them back on every pause. Scale and mode changes reach the saved
 * values only through buffer fields, which save applies when the ruler reports a positive
 * calibration. Alongside the preferences, a serialized list is written to and read from an
 * app-private file. A single menu entry saves the ruler view as a PNG once both storage
 * permissions are granted, asking for them first if needed.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.R;
import com.muddzdev.pixelshot.PixelShot;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class BL_MainActivity extends AppCompatActivity {

    private static final int CAMERA_CODE = 7278;
    /**
     * Request code passed with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int RESULT_CODE = 5487;
    BL_Ruler ruler;
    BL_ListItem listItem;
    int Nobjects = 1;
    View deleteView = null;
    int linesOnly = 0;
    int mode = 0;
    /**
     * Pending mode, copied into mode by save only when ruler.calibration is above zero.
     */
    int modeBuffer = 0;
    int numberOfPrecisions = 3;
    private MenuItem menuItem;
    int object = 0;
    boolean showFinishApp = false;
    int unit = 0;
    float xScale = 1;
    float yScale = 1;
    /**
     * Pending scales, applied to xScale and yScale by save under the same calibration check as
     * modeBuffer.
     */
    float xScaleBuffer;
    float yScaleBuffer;
    /**
     * Densities in screen-orientation axes, set once in onCreate.
     */
    float xdpi;
    float ydpi;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.bl_activity_main_ruler);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Swap the dpi axes when the display is rotated by 90 or 270 degrees
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = rotation * 90;
        // Rotation constants run 0 to 3, so ROTATION_90 (1) gives 90 % 180 = 90 and swaps the
        // axes, while ROTATION_180 (2) gives 180 % 180 = 0 and keeps them.
        int orientation = degrees % 180;
        if (orientation == 0){
            xdpi = dm.xdpi;
            ydpi = dm.ydpi;
        } else {
            xdpi = dm.ydpi;
            ydpi = dm.xdpi;
        }

        // Must be set here because onResume calls load, which reads and writes ruler fields.
        ruler = findViewById(R.id.ruler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so stored values overwrite the ruler state each
        // time.
        load();
    }

    @Override
    public void onPause() {
        // Saved before the superclass pause so state is written while the activity is still fully
        // set up.
        save();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void invalidate() {
        ruler.invalidate();
    }

    public void save() {
        // Without calibration the buffers are ignored and the current scales and mode are saved
        // unchanged.
        if (ruler.calibration > 0) {
            xScale = xScaleBuffer;
            yScale = yScaleBuffer;
            mode = modeBuffer;
        }

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putFloat("x0", ruler.x0);
        edit.putFloat("x1", ruler.x1);
        edit.putFloat("y0", ruler.y0);
        edit.putFloat("y1", ruler.y1);
        edit.putFloat("xScale", xScale);
        edit.putFloat("yScale", yScale);
        edit.putInt("mode", mode);
        edit.putInt("unit", unit);
        // commit writes synchronously, so the values are on disk before the pause finishes.
        edit.commit();

        ArrayList<BL_Values> listToSave = new ArrayList<>();

        // Any I/O or serialization error is swallowed; the preferences above are already committed
        // either way.
        try {
            FileOutputStream fos = openFileOutput("mr_ruler.bin", MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(listToSave);
            os.close();
            fos.close();
        } catch (Exception e) {
        }
    }

    public void load() {

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Defaults put the markers at a quarter and three quarters of the view, e.g. width 1080
        // gives x0 = 270 and x1 = 810; if the view size is still 0, both default to 0.
        ruler.x0 = settings.getFloat("x0", 0.25f * ruler.viewWidth);
        ruler.x1 = settings.getFloat("x1", 0.75f * ruler.viewWidth);
        ruler.y0 = settings.getFloat("y0", 0.25f * ruler.viewHeight);
        ruler.y1 = settings.getFloat("y1", 0.75f * ruler.viewHeight);
        xScale = settings.getFloat("xScale", 1);
        yScale = settings.getFloat("yScale", 1);
        mode = settings.getInt("mode", 0);
        unit = settings.getInt("unit", 0);

        // Redraws the ruler with the restored markers.
        invalidate();

        // On a first run the file does not exist yet, so the exception is caught and only the
        // preference values apply.
        try {
            FileInputStream fis = openFileInput("mr_ruler.bin");
            ObjectInputStream is = new ObjectInputStream(fis);
            // The cast is unchecked; a stream holding another type fails here and lands in the
            // same empty catch.
            ArrayList<BL_Values> inList = (ArrayList<BL_Values>) is.readObject();

            if (inList != null) {
                int l = inList.size();
                for (int i = 0; i < l; i++) {
                    BL_Values li = inList.get(i);
                    // Each stored entry's coordinates and date are copied into a new list item.
                    BL_ListItem listItem = new BL_ListItem(this, li.x0, li.x1, li.y0, li.y1);
                    listItem.date = li.date;
                }
            }
            is.close();
            fis.close();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is kept so onOptionsItemSelected can recognise it by reference.
        menuItem = menu.add(Menu.NONE, 1, Menu.NONE, "Save");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == menuItem) {
            if (checkPermission()) {
                takeScreenshot(ruler);
            } else {
                requestPermission(RESULT_CODE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions are requested in one call, but only the first result is checked before
        // capturing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == RESULT_CODE) {
            takeScreenshot(ruler);
        } else {
            Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
        }
    }

    public Boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        // Capturing goes ahead only when both read and write access are granted.
        return result1 == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(int resultCode) {
        if (resultCode == RESULT_CODE) {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, resultCode);
        }
    }

    private void takeScreenshot(View activityRootView) {
        Date now = new Date();
        // The file name is the current time down to the second, with hyphens within the date and
        // time and an underscore between them.
        String name = android.text.format.DateFormat.format("yyyy-MM-dd_HH-mm-ss", now).toString();
        try {

            PixelShot.of(activityRootView).setResultListener(new PixelShot.PixelShotListener() {
                @Override
                public void onPixelShotSuccess(String path) {

                }

                @Override
                public void onPixelShotFailed() {

                }
            }).setFilename(name).setPath(getResources().getString(R.string.app_name)).toPNG().save();
            // The success message appears as soon as save() returns without throwing; the listener
            // callbacks add nothing to it.
            Toast.makeText(this, "Image save in folder.", Toast.LENGTH_SHORT).show();

        } catch (Throwable e) {
            Toast.makeText(this, "Image not save in folder.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {

        // Back opens the home screen instead of the default back behaviour, with transition
        // animations turned off, and closes this activity.
        startActivity(new Intent(BL_MainActivity.this, BL_HomeActivity.class));
        overridePendingTransition(0,0);
        finish();
    }
}
