/*
 * Hosts the 2D ruler view and keeps its four line positions, the two scales and the unit in the
 * activity's private preferences. onPause writes them and onResume reads them back, so each return
 * to the screen restores what the last pause left. The dpi pair is read once in onCreate, with its
 * axes matched to the rotation at that moment.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrano.prcsprtmobile.BL_HomeActivity;
import com.lanrano.prcsprtmobile.R;

/**
 * The 2D ruler: two vertical and two horizontal lines (mode 1), kept in the activity's
 * preferences while the screen is away.
 */
public class BL__2D_RulerActivity extends AppCompatActivity {

    BL_Ruler_2D ruler;
    float xdpi;
    float ydpi;
    float xScale = 1;
    float yScale = 1;
    /**
     * Unit index that is saved and restored with the lines; it is 0 when nothing has been saved.
     */
    int unit = 0;
    int mode = 1;
    int linesOnly = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bl_activity_2d_ruler);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dpi axes swap when the display is turned by 90 or 270 degrees.
        boolean turned = getWindowManager().getDefaultDisplay().getRotation() % 2 == 1;
        // Rotations 1 and 3 (90 and 270 degrees) are the odd values, so only those swap the axes.
        xdpi = turned ? dm.ydpi : dm.xdpi;
        ydpi = turned ? dm.xdpi : dm.ydpi;

        ruler = findViewById(R.id.ruler_2d);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onPause() {
        save();
        super.onPause();
    }

    public void save() {
        // commit writes synchronously, so the values are stored before the pause finishes.
        getPreferences(MODE_PRIVATE).edit()
                .putFloat("x0", ruler.x0)
                .putFloat("x1", ruler.x1)
                .putFloat("y0", ruler.y0)
                .putFloat("y1", ruler.y1)
                .putFloat("xScale", xScale)
                .putFloat("yScale", yScale)
                .putInt("unit", unit)
                .commit();
    }

    /**
     * The lines start at a quarter and three quarters of the view, until a save says otherwise.
     */
    public void load() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // The defaults come from the view's size when load runs; a width of 800 puts the vertical
        // lines at 200 and 600.
        ruler.x0 = settings.getFloat("x0", 0.25f * ruler.viewWidth);
        ruler.x1 = settings.getFloat("x1", 0.75f * ruler.viewWidth);
        ruler.y0 = settings.getFloat("y0", 0.25f * ruler.viewHeight);
        ruler.y1 = settings.getFloat("y1", 0.75f * ruler.viewHeight);
        // Both scales default to 1, so an unsaved screen measures with the raw dpi.
        xScale = settings.getFloat("xScale", 1);
        yScale = settings.getFloat("yScale", 1);
        unit = settings.getInt("unit", 0);
        // A redraw is requested so the restored positions show at once.
        ruler.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Home is started explicitly because it finished itself when it opened this tool, and the
        // zero transitions swap the screens without animation.
        startActivity(new Intent(this, BL_HomeActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }
}
