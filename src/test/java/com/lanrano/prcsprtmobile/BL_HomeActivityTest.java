/*
 * Checks that the launcher intent resolves to the home screen and that each of its four tool
 * buttons opens the matching tool. The buttons and tools arrays are paired by index, so they must
 * keep the same length and order. Each pass builds a new home from the launch intent, clicks one
 * button and reads the intent Robolectric recorded, then builds the tool from that intent to show
 * it starts and becomes visible.
 */
package com.lanrano.prcsprtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BL_HomeActivityTest {

    @Test
    public void theLauncherStartsHomeAndEachButtonStartsItsTool() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BL_HomeActivity.class.getName(), launch.getComponent().getClassName());

        int[] buttons = {R.id.btnLevel, R.id.btnRuler, R.id.btnRuler2D, R.id.btnProtractor};
        Class<?>[] tools = {BL_BubbleActivity.class,
                com.lanrano.prcsprtmobile.BL_rulerview.BL_MainActivity.class,
                com.lanrano.prcsprtmobile.BL_rulerview2D.BL__2D_RulerActivity.class,
                com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            BL_HomeActivity home = Robolectric.buildActivity(BL_HomeActivity.class, launch).setup().get();
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(tools[i].getName(), started.getComponent().getClassName());
            // asSubclass is needed because the array holds Class<?>, which buildActivity won't
            // take.
            Activity tool = Robolectric.buildActivity(tools[i].asSubclass(Activity.class), started).setup().get();
            assertTrue(tool.getWindow().getDecorView().isShown());
        }
    }
}
