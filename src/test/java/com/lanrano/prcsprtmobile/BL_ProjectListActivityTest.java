/*
 * Tests the saved-image list by putting files into the app's image folder before the screen
 * starts. One test leaves a PNG and a text file there and expects only the PNG's name in the list,
 * the empty-state text hidden, and a tap opening the photo protractor with the file's full path in
 * EXTRA_IMAGE_PATH. The other creates nothing and expects an empty list with the empty-state text
 * shown.
 */
package com.lanrano.prcsprtmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_PhotoProtractorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BL_ProjectListActivityTest {

    private static BL_ProjectListActivity start() {
        return Robolectric.buildActivity(BL_ProjectListActivity.class).setup().get();
    }

    @Test
    public void itListsTheSavedPngsAndOpensATappedOne() throws Exception {
        File folder = TestScreens.appFolder();
        // mkdirs comes first because createNewFile fails when the folder doesn't exist.
        folder.mkdirs();
        File saved = new File(folder, "angle.png");
        saved.createNewFile();
        new File(folder, "notes.txt").createNewFile();

        BL_ProjectListActivity list = start();
        ListView view = list.findViewById(R.id.lvProjects);
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("angle.png", view.getAdapter().getItem(0));
        assertEquals(View.GONE, list.findViewById(R.id.tvEmpty).getVisibility());

        shadowOf(view).performItemClick(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BL_PhotoProtractorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(saved.getPath(), opened.getStringExtra("EXTRA_IMAGE_PATH"));
    }

    @Test
    public void withNothingSavedItSaysSo() {
        BL_ProjectListActivity list = start();
        assertEquals(0, ((ListView) list.findViewById(R.id.lvProjects)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
    }
}
