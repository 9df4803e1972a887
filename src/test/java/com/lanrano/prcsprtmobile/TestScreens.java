package com.lanrano.prcsprtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.BitmapOverlay;
import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.BL_draw.overlay.OverlayGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the tests.
 */
public final class TestScreens {

    private TestScreens() {
    }

    /** A saved image's name: the date and time of the save, with no colon or space. */
    public static final String SAVED_NAME = "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png";

    /** Robolectric's clock stands still, so the double-tap guard is reset before a guarded tap. */
    public static void allowClick() {
        // Half of Long.MIN_VALUE, so subtracting it from a non-negative clock time cannot
        // overflow.
        AppUtil.lastClickTime = Long.MIN_VALUE / 2;
    }

    public static void grantStorage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Read and write are always granted or denied together.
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
        // One timestamp for every event, since the test clock stands still.
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            // The down is at the start point. The move and the up are both at the end point.
            MotionEvent event = MotionEvent.obtain(time, time, action, down ? fromX : toX, down ? fromY : toY, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Two fingers: down at (x0, y) then at (x1, y), both moved right by dx, then lifted. */
    public static void twoFingerDrag(View view, float x0, float x1, float y, float dx) {
        long time = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action, so the pointer down and up refer to the second
        // finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // The first down and the last up carry one pointer. The three steps between carry
            // both.
            int fingers = step == 0 || step == 4 ? 1 : 2;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
            for (int i = 0; i < fingers; i++) {
                properties[i] = new MotionEvent.PointerProperties();
                properties[i].id = i;
                coords[i] = new MotionEvent.PointerCoords();
                // From the move on, both fingers sit dx further right, including at the two ups.
                coords[i].x = (i == 0 ? x0 : x1) + (step >= 2 ? dx : 0);
                coords[i].y = y;
            }
            // These are metaState, buttonState, x and y precision 1, deviceId, edgeFlags, source
            // and flags, all 0.
            MotionEvent event = MotionEvent.obtain(time, time, actions[step], fingers, properties, coords,
                    0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Opens the screen's options menu with the menu key, then taps the item in the list that
     * AppCompat's panel shows, as a user would.
     */
    public static void tapMenuItem(Activity screen, int itemId) {
        View decor = screen.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Runs the posted work, so the panel's window is attached before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The menu panel is a window of its own, so every root view is searched.
        for (String name : windows.getViewRootNames()) {
            ListView list = windows.getRootView(name).findViewById(androidx.appcompat.R.id.expanded_menu);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                    list.performItemClick(null, i, itemId);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached when no window holds a list with that item.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * The button's left icon, textbox.png (80x16), is 1.2 times the text's size high and keeps
     * its shape.
     */
    public static void assertIconHasTheTextboxShape(TextView button) {
        Rect bounds = button.getCompoundDrawables()[0].getBounds();
        // With 14 px text, for example, the height is round(16.8) = 17.
        assertEquals(Math.round(button.getTextSize() * 1.2f), bounds.height());
        // The width to height ratio must stay 80/16 = 5, within 0.1.
        assertEquals(80f / 16, (float) bounds.width() / bounds.height(), 0.1f);
    }

    /** Puts the centre of each handle at the given points, in order. */
    public static void centreHandles(OverlayGroup group, int... xy) {
        // xy holds x, y pairs. A trailing odd value is ignored.
        for (int i = 0; i < xy.length / 2; i++) {
            BitmapOverlay handle = group.getOverlay(i);
            // moveTo takes the top left corner, hence half the size is taken off. The halves use
            // integer division.
            handle.moveTo(xy[2 * i] - handle.getBounds().width() / 2, xy[2 * i + 1] - handle.getBounds().height() / 2);
        }
    }

    /**
     * With storage granted, the save writes one PNG into the app folder; without it, storage is
     * asked for (5487) first and the PNG is written once that is granted.
     */
    public static void assertSavesOrAsksForStorage(Activity screen, Runnable save) {
        grantStorage(true);
        save.run();
        assertEquals("Image save in folder.", ShadowToast.getTextOfLatestToast());
        File[] files = appFolder().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(SAVED_NAME));
        // Deleted so that the later counts start from an empty folder.
        files[0].delete();

        grantStorage(false);
        save.run();
        assertEquals(5487, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Nothing may be written before storage is granted.
        assertEquals(0, appFolder().listFiles().length);
        grantStorage(true);
        screen.onRequestPermissionsResult(5487, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, appFolder().listFiles().length);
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
        // At least 1×1, since a bitmap cannot have a zero width or height, as with a view that was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Strictly larger, so text drawn at exactly minTextSize is dropped.
                if (paint.getTextSize() > minTextSize) {
                    texts.add(text);
                }
                // Still draws, so the view draws exactly as it would on a plain canvas.
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }
}
