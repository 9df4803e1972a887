/*
 * Shows the launcher layout full screen with no title bar and ties each of four buttons to the
 * tool screen it opens.
 */
package com.lanrano.prcsprtmobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen with one button for each tool; every tool's back button returns here.
 */
public class BL_HomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since the window refuses
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bl_home);

        openOnClick(R.id.btnLevel, BL_BubbleActivity.class);
        openOnClick(R.id.btnRuler, com.lanrano.prcsprtmobile.BL_rulerview.BL_MainActivity.class);
        openOnClick(R.id.btnRuler2D, com.lanrano.prcsprtmobile.BL_rulerview2D.BL__2D_RulerActivity.class);
        openOnClick(R.id.btnProtractor, com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_MainActivity.class);
    }

    /**
     * Finishing right after the start takes home off the back stack, so a tool returns here by
     * starting this activity again, as the 2D ruler's back handler does.
     */
    private void openOnClick(int buttonId, Class<?> tool) {
        findViewById(buttonId).setOnClickListener(v -> {
            startActivity(new Intent(BL_HomeActivity.this, tool));
            finish();
        });
    }
}
