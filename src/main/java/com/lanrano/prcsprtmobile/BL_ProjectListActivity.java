/*
 * Lists the PNG files in the folder named after the app on external storage, newest first, and
 * opens a tapped one in the photo protractor by its path. The click listener captures the sorted
 * array, so a list position indexes straight into the files that produced the names.
 */
package com.lanrano.prcsprtmobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_PhotoProtractorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved images: the PNG files in the app's folder on external storage, newest first. A tapped
 * one opens in the photo protractor.
 */
public class BL_ProjectListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bl_project_list);

        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // The suffix test lowercases the name, so "A.PNG" is listed too; listFiles answers null
        // when the folder is missing or cannot be read.
        File[] listed = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        // A null listing becomes an empty array, so a missing folder shows the empty-state text
        // instead of failing.
        File[] files = listed == null ? new File[0] : listed;
        // Comparing b before a sorts by descending modification time; files modified at times 5
        // and 9 list the one at 9 first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        ListView list = findViewById(R.id.lvProjects);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.tvEmpty).setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, BL_PhotoProtractorActivity.class);
            // The path goes in the same extra key that the camera screen's pick result uses to
            // open the photo protractor.
            intent.putExtra("EXTRA_IMAGE_PATH", files[position].getPath());
            startActivity(intent);
        });
    }
}
