/*
 * Snapshots the capture thread's view into an ARGB_8888 bitmap and writes it as a timestamped PNG
 * in the folder the callback names. It then tells the callback whether that worked and has the new
 * file scanned into the media store. It reads and then clears the capture thread's shared callback
 * field, and does nothing when that field is already null.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Renders the captured view into a PNG file in the callback's folder
 * and makes the file known to the media scanner.
 */
final class SaveImageTask implements Runnable
{
    final BL_CaptureThread captureThread;

    SaveImageTask(final BL_CaptureThread captureThread)
    {
        this.captureThread = captureThread;
    }

    public final void run() {
        try
        {

            if(captureThread.callback == null)
            {
                return ;
            }

            final Bitmap finalBitmap = Bitmap.createBitmap(captureThread.view.getWidth(),
                    captureThread.view.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(finalBitmap);
            captureThread.view.draw(canvas);

            String path = captureThread.callback.getPath();

            File folder = new File(path);
            if (!folder.exists())
            {
                // If the folder still does not exist afterwards, opening the stream throws and the
                // catch reports onSaved(false).
                folder.mkdirs();
            }

            // Names have one-second resolution, so two saves within the same second write the same
            // file.
            Date d = new Date();
            // The name has no colon or space, which shared storage may refuse.
            String name = DateFormat.format("yyyy-MM-dd_HH-mm-ss", d).toString();

            File f = new File(path + File.separator + name + ".png");
            try (FileOutputStream fos = new FileOutputStream(f)) {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                finalBitmap.recycle();

                fos.flush();
            }

            if(captureThread.callback != null)
            {
                captureThread.callback.onSaved(true);
            }

            if(captureThread.context != null)
            {
                // API 19 and later use a scanner connection that disconnects after the scan; older
                // releases get the scan-file broadcast.
                if (Build.VERSION.SDK_INT >= 19)
                {
                    new MediaScanner(captureThread.context, f);
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(f));
                    captureThread.context.sendBroadcast(intent);
                }
            }

            captureThread.callback = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(captureThread.callback != null)
            {
                captureThread.callback.onSaved(false);
            }
            captureThread.callback = null;
        }
        finally
        {
            // Runs on every exit, including the early return.
            captureThread.callback = null;
        }
    }
}
