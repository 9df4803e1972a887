/*
 * Shows a full-screen bubble level drawn by an inner custom view that reads the accelerometer: a
 * round bubble in a disc, a bar along the top and a bar to the right, plus roll and pitch
 * readouts. The activity holds the sensor, power and window services and the display, and the
 * inner view reads them through the outer instance. The sensor is registered in onResume and
 * unregistered in onPause, and the screen wake lock follows the same pairing. Toolbar cards hold
 * the reading, open a project list, save a PNG of the level container once storage permission is
 * granted, and return home. The options menu sets or clears a persisted tare offset.
 */
package com.lanrano.prcsprtmobile;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.muddzdev.pixelshot.PixelShot;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class BL_BubbleActivity extends FragmentActivity {

    /**
     * Request code for the screenshot flow. The project-list flow uses the literal 123, and
     * onRequestPermissionsResult tells the two flows apart by these values.
     */
    private static final int RESULT_CODE = 5487;
    private SensorManager sensorManager;
    Vibrator vibrator;
    BubbleView levelView;
    private PowerManager powerManager;
    private WindowManager windowManager;
    private BubbleView bubbleView;
    /**
     * 1 while live readings are shown, 0 while the lock card holds them. onResume reads it so that
     * a lock made before a pause still holds after the resume.
     */
    private int flag = 1;
    /**
     * Static, and reassigned on each onCreate from this activity's own preferences file. That file
     * is separate from the Bubble_Level and BubblePrefsCalibration files used below.
     */
    public static SharedPreferences preferences;

    int resumeState = 0;

    private boolean xFrozen;
    private boolean sensorReady;
    private boolean atCenter;
    private LinearLayout bubbleContainer;

    /**
     * One flag per side for the margin overlays in onDraw. Indices 0 to 3 pick the 90-degree,
     * unrotated, 270-degree and 180-degree margin bitmaps in that order. onDraw clears both
     * arrays, then sets exactly one entry in each.
     */
    boolean [] xEdges = new boolean [] {false, false, false, false};
    boolean [] yEdges = new boolean [] {false, false, false, false};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window feature has to be requested before setContentView below. Fullscreen hides the
        // status bar, so the canvas gets the whole height that onDraw uses for vertical centring.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        preferences = getPreferences(MODE_PRIVATE);

        // The display drives the axis remapping in onSensorChanged. If it stays null, the view
        // reads 0 on both axes.
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        if (powerManager != null) {
            // The lock is created here but acquired only in onResume and released in onPause, so
            // the screen is kept bright only while the activity is in the foreground.
            this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The BubbleView constructor reads sensorManager and the saved tare, so sensorManager has
        // to be assigned before this line.
        bubbleView = new BubbleView(this);

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        RelativeLayout relLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.bl_level, null, false);

        // The level view goes into this container, which is also the view that takeScreenshot
        // captures.
        bubbleContainer = relLayout.findViewById(R.id.bubble_container);
        bubbleContainer.addView(bubbleView);
        bubbleContainer.setGravity(Gravity.CENTER);

        setContentView(relLayout);


        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        SharedPreferences pref = getSharedPreferences("Bubble_Level", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = getSharedPreferences("Bubble_Level", Context.MODE_PRIVATE).edit();
        boolean hasAccelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        // The warning dialog appears at most once while this preference file keeps its value. The
        // first launch without an accelerometer stores flag 0, and later launches read 0 and skip
        // the dialog. Devices that have the sensor never write the flag.
        if (!hasAccelerometer && pref.getInt("flag", 1) == 1) {
            edt.putInt("flag", 0);
            edt.commit();
            edt.apply();

            checkSensor("Your device doesn't support this feature.", this);
        }

        // Opening the project list needs storage permission. Without it, the request uses code 123
        // and onRequestPermissionsResult opens the list once the permission is granted.
        findViewById(R.id.cvProject).setOnClickListener(v -> {
            if (checkPermission()) {
                if (AppUtil.isClickable()) {
                    startActivity(new Intent(BL_BubbleActivity.this, BL_ProjectListActivity.class));
                }
            } else {
                requestPermission(123);
            }
        });
        // Here the isClickable check runs before the permission check, so a refused tap neither
        // saves nor asks for permission. If permission is missing, the request uses RESULT_CODE
        // and the capture happens in onRequestPermissionsResult.
        findViewById(R.id.cvSave).setOnClickListener(v -> {
            if (AppUtil.isClickable()) {
                if (checkPermission()) {
                    takeScreenshot(bubbleContainer);
                } else {
                    requestPermission(RESULT_CODE);
                }
            }
        });

        // Switches between live and held readings. Stopping the sensor leaves x and y at their
        // last values, and onDraw keeps redrawing, so the smoothed bubble settles on that last
        // reading rather than stopping mid-motion.
        findViewById(R.id.cvLock).setOnClickListener(view -> {
            if (flag == 1) {
                flag = 0;
                bubbleView.stopSensor();
                findViewById(R.id.ivlock).setBackground(getResources().getDrawable(R.drawable.ic_lock));
            } else {
                flag = 1;
                bubbleView.startSensor();
                findViewById(R.id.ivlock).setBackground(getResources().getDrawable(R.drawable.ic_unlock));
            }
        });

        // Starts the home screen explicitly and finishes this activity, the same as onBackPressed,
        // instead of going back through the back stack.
        findViewById(R.id.cvBack).setOnClickListener(view -> {
            startActivity(new Intent(BL_BubbleActivity.this, BL_HomeActivity.class));
            finish();
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Called after each menu tare change. The body is empty, so the new tare shows on the next
     * frame through onDraw.
     */
    public void onLevelReset() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, "Calibrate");
        menu.add(Menu.NONE, 2, Menu.NONE, "Reset");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // Calibrate takes the current raw reading as zero: the tare is copied from x and
                // y, then saved so the constructor reloads it on the next launch. Example: resting
                // at x 0.4 and y -0.2 makes onDraw show 0 there and subtract those values from
                // later readings.
                bubbleView.setTareFromCurrent();
                bubbleView.saveTare();
                onLevelReset();

                return true;
            case 2:
                // Reset clears the tare and also writes the zeros; without the save, the old
                // offset would be reloaded on the next start.
                bubbleView.resetTare();
                bubbleView.saveTare();
                onLevelReset();

                return true;
            case 3:

                return true;

        }

        // Unhandled ids return false so the framework keeps dispatching them.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here stops sensor callbacks while the activity is hidden; onResume
        // registers again.
        if (bubbleView != null) {
            if (sensorManager != null) {
                bubbleView.stopSensor();
            }
        }

        // Releases the lock taken in onResume, keeping acquire and release paired for each time
        // the activity is in the foreground.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        resumeState = 0;

        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // The sensor is always registered first and then unregistered below when the lock card is
        // active. This keeps the held reading after the user returns to the activity.
        if (bubbleView != null) {
            if (sensorManager != null) {
                bubbleView.startSensor();
            }
        }
        Log.e("parth", "onResume: " + flag);
        if (flag != 1) {
            bubbleView.stopSensor();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The image is named after the date and time and saved under a folder named after the app. The
     * success toast appears as soon as save() returns without throwing, before the listener
     * reports any result.
     */
    private void takeScreenshot(LinearLayout linearLayout) {
        Date date = new Date();
        String name = DateFormat.format("yyyy-MM-dd_HH-mm-ss", date).toString();
        try {
            PixelShot.of(linearLayout)
                    .setResultListener(new PixelShot.PixelShotListener() {
                        @Override
                        public void onPixelShotSuccess(String s) {

                        }

                        @Override
                        public void onPixelShotFailed() {

                        }
                    })
                    .setFilename(name)
                    .setPath(getResources().getString(R.string.app_name))
                    .toPNG()
                    .save();

            Toast.makeText(this, "Image save in folder.", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Toast.makeText(this, "Image not save in folder.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE in the order
        // requestPermission uses. An empty result array, as when the request is cancelled, falls
        // through to the denial toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == RESULT_CODE) {
            takeScreenshot(bubbleContainer);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 123) {
            if (AppUtil.isClickable()) {
                startActivity(new Intent(BL_BubbleActivity.this, BL_ProjectListActivity.class));
            }
        } else {
            Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when both the read and the write storage permissions are granted. If
     * either is missing, both callers request the pair again.
     */
    public Boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches ask for the same two permissions and differ only in the code passed back. For
     * any other code, nothing is requested.
     */
    private void requestPermission(int requestCode) {
        if (requestCode == RESULT_CODE) {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, requestCode);
        } else if (requestCode == 123) {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 123);
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the back card.
        startActivity(new Intent(BL_BubbleActivity.this, BL_HomeActivity.class));
        finish();
    }

    private void checkSensor(String s, Context context) {
        // Shows the message in a full-width dialog whose window background is transparent, so only
        // the layout's content shows. The OK view dismisses it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.bl_check_sensor);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv = dialog.findViewById(R.id.rate_message);
        tv.setText(s);
        dialog.findViewById(R.id.txtok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Pixel multipliers for the bubble offsets; the BubbleView constructor rescales them by the
     * background size divided by 330. The scale values move the round bubble, and the travel
     * values move the bar bubbles.
     */
    private float scaleX = 17.0f;
    private float scaleY = 17.0f;

    private float travelX = 20.0f;
    private float travelY = 20.0f;
    /**
     * Converts a smoothed reading into the value shown in the readouts and compared with the 46
     * and 58 thresholds in onDraw. Example: smoothX 2.0 gives 12.328, which is shown as 12.4.
     */
    private float bubbleCache = 6.164f;


    private Display display = null;
    private WakeLock wakeLock = null;


    /**
     * onSensorChanged only stores the remapped x and y. onDraw subtracts the tare, smooths, lays
     * out and draws, then invalidates itself so that it runs again on the next frame.
     */
    class BubbleView extends View implements
            SensorEventListener {

        private Bitmap bgHvRotated;

        TextPaint textPaint = new TextPaint();
        Rect textBounds = new Rect();

        private Bitmap bgHvBitmap;
        private Bitmap bubbleNormal;
        private Bitmap centerMark;
        private Bitmap horizontalGuide;
        private Bitmap horizontalGuideRotated;
        private Bitmap bubbleSquare;
        private Bitmap bubbleSquareRotated;
        private Bitmap textBox;
        private Bitmap bubbleHorizontal;
        private Bitmap bubbleHorizontalRotated;
        private Bitmap backgroundBitmap;

        /**
         * Latest raw accelerometer values, remapped to the screen's axes. onSensorChanged writes
         * them; onDraw and setTareFromCurrent read them.
         */
        private float x;
        private float y;

        /**
         * Offset subtracted from x and y before smoothing. It is loaded from
         * BubblePrefsCalibration in the constructor and written back by saveTare.
         */
        private float tareX;
        private float tareY;

        /**
         * Low-pass state carried from frame to frame. The value 0 also acts as the marker in
         * onDraw that the filter has not been seeded yet.
         */
        private float smoothX;
        private float smoothY;

        //dynamic render

        private Bitmap marginBitmap;
        private Bitmap marginRotated90;
        private Bitmap marginRotated180;
        private Bitmap marginRotated270;

        /**
         * Reused on each frame of the far-tilt branch to rotate the bubble_h image.
         */
        Matrix rotationMatrix;

        private Sensor accelerometer;

        public BubbleView(Context context) {
            super(context);


            textPaint.setAntiAlias(true);

            textPaint.setTextSize(25);
            textPaint.setTypeface(Typeface.SERIF);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xffbfbfbf);

            rotationMatrix = new Matrix();

            sensorReady = false;
            xFrozen = false;
            atCenter = false;

            smoothX = 0;
            smoothY = 0;

            // Null on a device without an accelerometer. startSensor then registers nothing, and x
            // and y stay 0.
            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            // The XTare and YTare keys match saveTare. Missing keys give 0, which means no tare.
            SharedPreferences settings = getSharedPreferences("BubblePrefsCalibration", MODE_PRIVATE);

            tareX = settings.getFloat("XTare", 0);
            tareY = settings.getFloat("YTare", 0);


            //initiate
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Matrix matrix = new Matrix();
            matrix.setRotate(90);

            // Each image is decoded as RGB_565 and scaled to a dimension resource, so on-screen
            // sizes come from resources rather than from the image files.
            backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_bubble_normal, options), (int) getResources().getDimension(R.dimen.bg_bubble_normal_width), (int) getResources().getDimension(R.dimen.bg_bubble_normal_height), false);
            bgHvBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_bubble_hv, options), (int) getResources().getDimension(R.dimen.bg_bubble_hv_width), (int) getResources().getDimension(R.dimen.bg_bubble_hv_height), false);
            // The shared matrix still holds the 90-degree rotation here. The setRotate calls below
            // change it later, so bitmaps rotated after them use 270 degrees.
            bgHvRotated = Bitmap.createBitmap(bgHvBitmap, 0, 0, bgHvBitmap.getWidth(), bgHvBitmap.getHeight(), matrix, false);
            centerMark = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gcenter, options), (int) getResources().getDimension(R.dimen.gcenter_width), (int) getResources().getDimension(R.dimen.gcenter_height), false);
            horizontalGuide = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ghorizontal, options), (int) getResources().getDimension(R.dimen.ghorizontal_width), (int) getResources().getDimension(R.dimen.ghorizontal_height), false);
            horizontalGuideRotated = Bitmap.createBitmap(horizontalGuide, 0, 0, horizontalGuide.getWidth(), horizontalGuide.getHeight(), matrix, false);
            bubbleNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bubble_normal, options), (int) getResources().getDimension(R.dimen.bubble_normal_width), (int) getResources().getDimension(R.dimen.bubble_normal_height), false);
            bubbleSquare = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bubble_sq, options), (int) getResources().getDimension(R.dimen.bubble_sq_width), (int) getResources().getDimension(R.dimen.bubble_sq_height), false);
            bubbleSquareRotated = Bitmap.createBitmap(bubbleSquare, 0, 0, bubbleSquare.getWidth(), bubbleSquare.getHeight(), matrix, false);
            textBox = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.textbox, options), (int) getResources().getDimension(R.dimen.textbox_width), (int) getResources().getDimension(R.dimen.textbox_height), false);
            marginBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bubble_margin, options), (int) getResources().getDimension(R.dimen.bubble_margin_width), (int) getResources().getDimension(R.dimen.bubble_margin_height), false);
            bubbleHorizontal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bubble_h, options), (int) getResources().getDimension(R.dimen.bubble_h_width), (int) getResources().getDimension(R.dimen.bubble_h_height), false);

            marginRotated90 = Bitmap.createBitmap(marginBitmap, 0, 0, marginBitmap.getWidth(), marginBitmap.getHeight(), matrix, false);
            matrix.setRotate(180);
            marginRotated180 = Bitmap.createBitmap(marginBitmap, 0, 0, marginBitmap.getWidth(), marginBitmap.getHeight(), matrix, false);
            matrix.setRotate(270);
            marginRotated270 = Bitmap.createBitmap(marginBitmap, 0, 0, marginBitmap.getWidth(), marginBitmap.getHeight(), matrix, false);


            // The background's size rescales the shared multipliers. Example: a 660 by 660
            // background gives factors of 2, so scale 17 becomes 34 and travel 20 becomes 40.
            float bX = backgroundBitmap.getWidth() / 330f;
            float bY = backgroundBitmap.getHeight() / 330f;
            travelX = travelX * bX;
            travelY = travelY * bY;
            scaleX = scaleX * bX;
            scaleY = scaleY * bY;
            bubbleHorizontalRotated = Bitmap.createBitmap(bubbleHorizontal, 0, 0, bubbleHorizontal.getWidth(), bubbleHorizontal.getHeight(), matrix, false);
        }

        private void resetTare () {
            tareX = 0;
            tareY = 0;
        }

        private void setTareFromCurrent () {
            // Takes the raw values, not the tared ones, so calibrating twice in the same position
            // keeps the same tare.
            tareX = x;
            tareY = y;
        }

        private void saveTare () {
            SharedPreferences settings = getSharedPreferences("BubblePrefsCalibration", MODE_PRIVATE);

            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();

                if (editor != null) {
                    editor.putFloat("XTare", tareX);
                    editor.putFloat("YTare", tareY);

                    // commit writes synchronously, so the tare is stored before the menu handler
                    // goes on.
                    editor.commit();
                }
            }
        }


        /**
         * With no accelerometer, nothing is registered. SENSOR_DELAY_UI sets an event rate meant
         * for UI updates.
         */
        public void startSensor() {
            if (sensorManager != null) {
                if (accelerometer != null) {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }

        public void stopSensor() {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }


        //   draw image

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The tare is subtracted before smoothing, so a new tare eases in the same way a tilt
            // does.
            float xLocal = x - tareX;
            float yLocal = y - tareY;

            float canvasWidth = canvas.getWidth();
            float canvasHeight = canvas.getHeight();

            // background image

            float bgHeight = backgroundBitmap.getHeight();
            float bgWidth = backgroundBitmap.getWidth();
            float bgHvWidth = bgHvBitmap.getWidth();
            float bgHvHeight = bgHvBitmap.getHeight();
            float bubbleNormalHeight = bubbleNormal.getHeight();
            float bubbleSqHeight = bubbleSquare.getHeight();
            float bubbleSqWidth = bubbleSquare.getWidth();

            float marginWidth = marginBitmap.getWidth();
            float marginHeight = marginBitmap.getHeight();


            // safetyBlank is the length by which the bar exceeds the disc height, and the text box
            // goes into that space under the disc. textBoxBlank is the horizontal gap between the
            // disc and the right bar; it falls back to 5 when the bar's thickness exceeds
            // safetyBlank.
            float safetyBlank = bgHvWidth - bgHeight;
            float textBoxBlank = (safetyBlank - bgHvHeight);
            if (textBoxBlank < 0) {
                textBoxBlank = 5f;
            }
            float diskMarginTop = getResources().getDimension(R.dimen.disk_margin_top);

            //draw textBox
            float textBlankLeft = textBox.getWidth() / 17;
            // Puts the text box at the bottom of the spare space under the disc, with 1 as a floor
            // when the box is taller than that space.
            float textBlankTop = safetyBlank - textBox.getHeight();
            if (textBlankTop < 0) {
                textBlankTop = 1;
            }

            //images position

            float visBlank2 = ((canvasHeight / 2) - (bgHvHeight * 2 + bgHvWidth) / 2);

            // Low-pass filter bubble position

            if (smoothX == 0) {
                // On the first frame, or on any frame where the filter lands exactly on 0, the
                // filter adopts the reading directly instead of easing from 0.
                smoothX = xLocal;
            }

            if (smoothY == 0) {
                smoothY = yLocal;
            }

            // Each frame moves the smoothed value one sixth of the way toward the reading, and
            // differences under 0.01 are ignored to stop jitter. Example: smoothX 3 and reading 9
            // give 3 + 6/6 = 4; a reading of 3.005 leaves it at 3.
            float oldX = smoothX;
            float oldY = smoothY;

            if (xLocal - smoothX >= 0.01) {
                oldX = smoothX + (xLocal - smoothX) / 6f;
            }

            if (xLocal - smoothX <= -0.01) {
                oldX = smoothX + (xLocal - smoothX) / 6f;
            }

            if (yLocal - smoothY >= 0.01) {
                oldY = smoothY + (yLocal - smoothY) / 6f;
            }

            if (yLocal - smoothY <= -0.01) {
                oldY = smoothY + (yLocal - smoothY) / 6f;
            }
            smoothX = oldX;
            smoothY = oldY;

            // These scaled values feed the readouts and the thresholds below; the bar bubbles use
            // the smoothed values directly.
            float coordinateX =  bubbleCache * smoothX;
            float coordinateY =  bubbleCache * smoothY;

            //bubble image x and y
            float bgVisXx = (canvasWidth / 2) - (bgHvWidth / 2);
            // The disc sits below the top bar, and the right bar sits beside the disc. Example for
            // visBlank2: canvas height 1000, bar thickness 100 and bar length 600 give 500 - 400 =
            // 100 for the top edge of the centred stack.
            float bgVisXy = diskMarginTop + bgHvHeight + visBlank2;
            float bgHvVisXx = bgVisXx + bgWidth + textBoxBlank;

            // Each bubble's top-left corner is the centre of its track minus half its own size.
            // The round bubble uses its height on both axes.
            float bubbleNormalVisXx = (bgVisXx + (bgWidth / 2)) - (bubbleNormalHeight / 2);
            float bubbleNormalVisXy = (bgVisXy + (bgWidth / 2)) - (bubbleNormalHeight / 2);

            float bubbleSquareVisYx = (bgVisXx + (bgHvWidth / 2)) - (bubbleSqWidth / 2);
            float bubbleSquareVisYy = (bgVisXy + (bgHvWidth / 2)) - (bubbleSqWidth / 2);

            float bubbleSquareVisXx = (bgHvVisXx + (bgHvHeight / 2)) - (bubbleSqHeight / 2);

            // Top edge of the top bar's bubble, centred within the bar's thickness.
            float bubbleSquareRotatedX = (visBlank2 + ((bgHvHeight / 2) - (bubbleSqHeight / 2)));
            // Centres the far-tilt bubble on the disc. Its size comes from the last rotated
            // bitmap, built in the constructor or on the previous frame.
            float centralMarkVisXX = (bgVisXx + (bgWidth / 2)) - (bubbleHorizontalRotated.getWidth() / 2);
            float centralMarkVisXY = (bgVisXy + (bgWidth / 2)) - (bubbleHorizontalRotated.getHeight() / 2);


            //horizontal bubble

            double angle = 0;
            // Squared length of the smoothed reading. Above 46.24, the round bubble is pinned at
            // radius 7 in the reading's direction; otherwise, tempX and tempY keep the smoothed
            // values.
            float distance = smoothX * smoothX + smoothY * smoothY;

            float tempX = oldX;
            float tempY = oldY;
            if (distance > 46.24f) {
                // atan covers only -90 to 90 degrees, so PI is added for a negative x to cover the
                // full circle. Example: smoothX -8 and smoothY 0 give atan(-0) + PI, so tempX is
                // -7 and tempY is about 0. With smoothX 0, the quotient is infinite and atan
                // returns ±PI/2 without throwing.
                angle = Math.atan(smoothY / smoothX);
                if (smoothX < 0) {
                    angle += Math.PI;
                }

                tempY = 7 * (float) Math.sin(angle);
                tempX = 7 * (float) Math.cos(angle);
            }
            //dynamic margin      borders
            float degree = (float) (angle * 180f / Math.PI);

            //horizontal bubble background all design
            canvas.drawBitmap(backgroundBitmap, bgVisXx, bgVisXy, null);
            // The right bar is the top bar's image rotated 90 degrees, drawn at the disc's top
            // edge.
            canvas.drawBitmap(bgHvRotated, bgHvVisXx, bgVisXy, null);
            canvas.drawBitmap(bgHvBitmap, bgVisXx, visBlank2, null);

            //draw text in box
            float textBoxVisXy = bgVisXy + bgHeight + textBlankTop;
            canvas.drawBitmap(textBox, bgVisXx, textBoxVisXy, null);

            // The text size follows the box height, using integer division.
            textPaint.setTextSize(textBox.getHeight() / 2);
            // Each readout shows only while its scaled value is strictly between -46 and 46.
            // Values round to the nearest 0.2: 3.27 times 5 is 16.35, which rounds to 16, and
            // doubling and dividing by 10 gives 3.2. The locale formatter keeps at least one
            // decimal, so 4 shows as 4.0.
            if (coordinateY < 46 && coordinateY > -46) {
                float pitch = (Math.round(coordinateY * 5) * 2) / 10f;
                NumberFormat n = NumberFormat.getNumberInstance(Locale.getDefault());
                n.setMinimumFractionDigits(1);
                String s = getResources().getString(R.string.coordinate_y, n.format(pitch));
                textPaint.getTextBounds(s, 0, s.length(), textBounds);
                // Pitch is drawn in the right half of the box and roll in the left half, both with
                // the baseline at 70% of the box height.
                canvas.drawText(s, bgVisXx + (textBox.getWidth() / 2) + textBlankLeft, textBoxVisXy + (textBox.getHeight() * 0.7f), textPaint);
            }

            if (coordinateX < 46 && coordinateX > -46) {
                float roll = (Math.round(coordinateX * 5) * 2) / 10f;
                NumberFormat n = NumberFormat.getNumberInstance(Locale.getDefault());
                n.setMinimumFractionDigits(1);
                String s = getResources().getString(R.string.coordinate_x, n.format(roll));
                textPaint.getTextBounds(s, 0, s.length(), textBounds);
                canvas.drawText(s, bgVisXx + textBlankLeft, textBoxVisXy + (textBox.getHeight() * 0.7f), textPaint);
            }

            //horizontal bubble

            //freeze and shoot
            float roll;
            // Roll and pitch repeat the readout rounding, with roll forced to 0 while xFrozen is
            // set.
            if (!xFrozen) {
                roll = (Math.round(coordinateX * 5) * 2) / 10f;
            } else {
                roll = 0;
            }
            float pitch = (Math.round(coordinateY * 5) * 2) / 10f;

            // A reading where both values are 0 sets atCenter and clears it again in the block
            // below on the same frame. atCenter stays set while one value is 0 and the other lies
            // beyond ±45. It is cleared once both values are inside ±45, or once the value that
            // was 0 changes while the other is still beyond 45.
            if (!atCenter) {
                if (roll == 0 && pitch == 0) {
                    atCenter = true;
                } else if (roll == 0 && (pitch > 45 || pitch < -45)) {
                    atCenter = true;
                } else if (pitch == 0 && (roll > 45 || roll < -45)) {
                    atCenter = true;
                } else {
                    atCenter = false;
                }
            }

            if (atCenter) {
                if (roll == 0 && pitch == 0) {
                    atCenter = false;
                } else if (pitch < 45 && pitch > -45 && roll < 45 && roll > -45) {
                    atCenter = false;
                } else if (roll != 0 && (pitch > 45 || pitch < -45)) {
                    atCenter = false;
                } else if (pitch != 0 && (roll > 45 || roll < -45)) {
                    atCenter = false;
                }
            }

            //horizontal bubble

            float coordinateTotal = Math.abs(coordinateX) + Math.abs(coordinateY);

            // Below a combined 58, the round bubble and both bar bubbles are drawn. The bar
            // bubbles move by travel times the smoothed value with no clamp, while the round
            // bubble uses tempX and tempY, which may be pinned. Y is subtracted because canvas y
            // grows downward, so a positive reading moves the bubble up.
            if (coordinateTotal < 58f) {
                canvas.drawBitmap(bubbleNormal, bubbleNormalVisXx + (scaleX * tempX), bubbleNormalVisXy - (scaleY * tempY), null);
                canvas.drawBitmap(bubbleSquareRotated, bubbleSquareVisXx, bubbleSquareVisYy - (travelY * oldY), null);
                canvas.drawBitmap(bubbleSquare, bubbleSquareVisYx + (travelX * oldX), bubbleSquareRotatedX, null);


            } else {

                rotationMatrix.reset();
                // Turns the bubble_h image to follow the reading's angle. Example: degree 0 gives
                // 450, the same as 90, and degree 90 gives 360. A new bitmap is built on every
                // frame in this branch.
                rotationMatrix.setRotate((360 - degree) + 90);

                bubbleHorizontalRotated = Bitmap.createBitmap(bubbleHorizontal, 0, 0, bubbleHorizontal.getWidth(), bubbleHorizontal.getHeight(), rotationMatrix, false);

                canvas.drawBitmap(bubbleHorizontalRotated, centralMarkVisXX + (scaleX * tempX), centralMarkVisXY - (scaleY * tempY), null);


                //dynamic margin      borders

                for (int i=0; i < 4; i++) {
                    // Both arrays are cleared first; the chains below then set exactly one flag in
                    // each.
                    xEdges[i] = false;
                    yEdges[i] = false;
                }

                //y edges
                if (coordinateY <=46 && coordinateY >= -46 && coordinateX >= 0) {
                    // While the scaled y is within ±46, the sign of x picks side 0 or 2, and x
                    // exactly 0 picks 0. Beyond that range, the sign of y picks 1 or 3.
                    yEdges[0]  = true;
                } else if (coordinateY <=46 && coordinateY >= -46 && coordinateX <= 0) {
                    yEdges[2]  = true;
                } else if (coordinateY > 0) {
                    yEdges[1]  = true;
                } else {
                    yEdges[3]  = true;
                }

                //x edges
                if (coordinateX <= 46 && coordinateX >= -46 && coordinateY >= 0) {
                    // The x flags mirror that rule: within ±46 on x, the sign of y picks 1 or 3,
                    // and y exactly 0 picks 1. Otherwise, the sign of x picks 0 or 2.
                    xEdges[1] = true;
                } else if (coordinateX <= 46 && coordinateX >= -46 && coordinateY <= 0) {
                    xEdges[3] = true;
                } else if (coordinateX > 0) {
                    xEdges[0] = true;
                } else {
                    xEdges[2] = true;
                }

                if (yEdges[0]) {
                    // On the right bar, sides 0 and 2 sit on its right and left edges at the bar
                    // bubble's height; sides 1 and 3 sit at its top and bottom ends.
                    canvas.drawBitmap(marginRotated90, bgHvVisXx + bgHvHeight - marginHeight, bubbleSquareVisYy - (travelY * oldY), null);
                }


                if (yEdges[1]) {
                    canvas.drawBitmap(marginBitmap, bubbleSquareVisXx - marginWidth / 2 + bubbleSqHeight / 2, bgVisXy, null);
                }

                if (yEdges[2]) {
                    canvas.drawBitmap(marginRotated270, bgHvVisXx, bubbleSquareVisYy - (travelY * oldY), null);
                }

                if (yEdges[3]) {
                    canvas.drawBitmap(marginRotated180, bubbleSquareVisXx - marginWidth / 2 + bubbleSqHeight / 2, bgVisXy + bgHvWidth - marginHeight, null);
                }

                if (xEdges[0]) {
                    // On the top bar the roles swap: sides 0 and 2 sit at its right and left ends,
                    // and sides 1 and 3 follow the bubble along its top and bottom edges.
                    canvas.drawBitmap(marginRotated90, bgVisXx + bgHvWidth - marginHeight, (bgHvHeight / 2) + visBlank2 - marginWidth / 2, null);
                }

                if (xEdges[1]) {
                    canvas.drawBitmap(marginBitmap, bubbleSquareVisYx + (travelX * oldX), visBlank2, null);
                }

                if (xEdges[2]) {
                    canvas.drawBitmap(marginRotated270, bgVisXx, (bgHvHeight / 2) + visBlank2 - marginWidth / 2, null);
                }

                if (xEdges[3]) {
                    canvas.drawBitmap(marginRotated180, bubbleSquareVisYx + (travelX * oldX), visBlank2 + bgHvHeight - marginHeight, null);
                }

            }


            // The centre mark and the guides are drawn last so that they lie over the bubbles.
            canvas.drawBitmap(centerMark, bgVisXx, bgVisXy, null);

            //level rolling guide

            canvas.drawBitmap(horizontalGuideRotated, bgHvVisXx + 1, bgVisXy, null);
            canvas.drawBitmap(horizontalGuide, bgVisXx, visBlank2 - 1, null);
            // Asks for another frame at once, so the view redraws continuously and picks up new
            // sensor values without onSensorChanged invalidating anything.
            invalidate();
        }

        @Override
        public void onAccuracyChanged(Sensor s, int accuracy) {

        }

        //  update x and y from the accelerometer, following the display rotation

        @Override
        public void onSensorChanged(SensorEvent event) {

            boolean wasReady = sensorReady;

            // Axes are remapped to the current display rotation so the bubble moves the same way
            // on screen in every orientation. Example at ROTATION_90: x becomes minus the sensor's
            // second value, and y becomes its first. The default branch covers ROTATION_270, and
            // without a display both axes read 0.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (display != null) {
                    switch (display.getOrientation()) {
                        case Surface.ROTATION_0:
                            x = event.values[0];
                            y = event.values[1];
                            break;

                        case Surface.ROTATION_90:
                            x = -event.values[1];
                            y = event.values[0];
                            break;

                        case Surface.ROTATION_180:
                            x = -event.values[0];
                            y = -event.values[1];
                            break;

                        default:
                            x = event.values[1];
                            y = -event.values[0];
                            break;
                    }
                } else {
                    x = 0;
                    y = 0;
                }
            }
        }
    }
}
