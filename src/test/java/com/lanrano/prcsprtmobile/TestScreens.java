package com.lanrano.prcsprtmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the tests.
 */
public final class TestScreens {

    private TestScreens() {
    }

    /** Robolectric's clock stands still, so the double-tap guard is reset before a guarded tap. */
    public static void allowClick() {
        AppUtil.lastClickTime = Long.MIN_VALUE / 2;
    }

    public static void grantStorage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (granted) {
            shadowOf(app).grantPermissions(storage);
        } else {
            shadowOf(app).denyPermissions(storage);
        }
    }

    /** A one-finger drag: down at (fromX, fromY), one move to (toX, toY), up. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            MotionEvent event = MotionEvent.obtain(time, time, action, down ? fromX : toX, down ? fromY : toY, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The app's folder of saved images. */
    public static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** Draws the view once and returns the strings that it drew with Canvas.drawText. */
    public static List<String> drawnTexts(View view) {
        return drawnTexts(view, 0);
    }

    /** The same, keeping only the strings drawn larger than minTextSize pixels. */
    public static List<String> drawnTexts(View view, float minTextSize) {
        List<String> texts = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getTextSize() > minTextSize) {
                    texts.add(text);
                }
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }
}
