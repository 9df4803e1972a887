package com.lanrano.prcsprtmobile;

import android.os.SystemClock;

/**
 * Guard against double taps before starting a screen or a save.
 */
public final class AppUtil {

    private static final long CLICK_GUARD_MS = 600;
    /**
     * Starting one guard interval back lets the first call pass even when elapsedRealtime is still
     * below 600 ms.
     */
    static long lastClickTime = -CLICK_GUARD_MS;

    private AppUtil() {
    }

    /**
     * True, unless it last answered true less than CLICK_GUARD_MS ago.
     */
    public static boolean isClickable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_GUARD_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
