/*
 * Stand-in for the PixelShot screenshot library, which no registry serves. Only the members the
 * app calls: it draws the view into a bitmap and writes <filename>.png into the folder setPath
 * names under external storage, then tells the listener the file's path, or that it failed.
 */
package com.muddzdev.pixelshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class PixelShot {

    public interface PixelShotListener {
        void onPixelShotSuccess(String path);

        void onPixelShotFailed();
    }

    private final View view;
    private PixelShotListener listener;
    private String filename;
    private String path;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private String extension = ".jpg";

    private PixelShot(View view) {
        this.view = view;
    }

    public static PixelShot of(View view) {
        return new PixelShot(view);
    }

    public PixelShot setResultListener(PixelShotListener listener) {
        this.listener = listener;
        return this;
    }

    public PixelShot setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public PixelShot setPath(String path) {
        this.path = path;
        return this;
    }

    public PixelShot toPNG() {
        format = Bitmap.CompressFormat.PNG;
        extension = ".png";
        return this;
    }

    /**
     * Runs synchronously on the caller's thread in this stub, unlike PixelShot, which saves in a
     * background task.
     */
    public void save() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File folder = new File(Environment.getExternalStorageDirectory(), path);
            folder.mkdirs();
            File file = new File(folder, filename + extension);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, 100, out);
            }
            bitmap.recycle();
            if (listener != null) {
                listener.onPixelShotSuccess(file.getPath());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onPixelShotFailed();
            }
        }
    }
}
