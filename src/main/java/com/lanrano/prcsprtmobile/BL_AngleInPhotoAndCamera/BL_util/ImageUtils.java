/*
 * Decodes downsampled bitmaps from files and looks up a content URI's _data column.
 * decodeSampledBitmap opens a stream and gets the width and height through two bounds-only
 * decodes. It derives a sample size from the larger side, decodes from the still-open stream and
 * closes it afterwards. Errors are caught and come back as null or empty results.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;

public final class ImageUtils {

    // Decodes sampled bitmap from a file location, sampled down by the larger side / 1200
    public static Bitmap decodeSampledBitmap(final String filePath)
    {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try
        {
            fis = new FileInputStream(new File(filePath));
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            // A file that cannot be opened ends here with null, before any size lookup.
            return bitmap;
        }

        try
        {
            // Each lookup decodes the file header on its own, and a failed lookup yields 0.
            final int heightValue = ImageUtils.getImageHeight(filePath);
            final int widthValue = ImageUtils.getImageWidth(filePath);

            final int SCALE = 1200;

            int sample = 1;
            if(widthValue > heightValue)
            {
                // Integer division: 4000 by 3000 gives 4000/1200 = 3, and a larger side under 1200
                // gives 0, which the decoder treats as 1.
                sample = widthValue / SCALE;
            }
            else
            {
                sample = heightValue / SCALE;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        }
        catch (final Throwable e)
        {
            // On failure the stream is closed and null is returned.
            try
            {
                fis.close();
            }
            catch(final Throwable closeError){}
            // The bitmap is only assigned by the decode, so this path returns null.
            return bitmap;
        }

        try
        {
            fis.close();
        }
        catch(final Throwable e){}

        return bitmap;
    }

    private static int getImageWidth(final String filePath)
    {
        try
        {
            final BitmapFactory.Options optionsRaw = new BitmapFactory.Options();
            optionsRaw.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, optionsRaw);
            // Only the header is read and no pixels are allocated; outWidth is -1 when the file
            // cannot be decoded.
            return optionsRaw.outWidth;
        }
        catch(final Exception e){}
        return 0;
    }

    private static int getImageHeight(final String filePath)
    {
        try
        {
            final BitmapFactory.Options optionsRaw = new BitmapFactory.Options();
            optionsRaw.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, optionsRaw);
            return optionsRaw.outHeight;
        }
        catch(final Exception e){}
        return 0;
    }

    // Returns the "_data" column of the first row, null if there is none, "" on error
    public static String getDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs)
    {
        try
        {
            final String column = "_data";
            final String[] projection = {column};

            final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    // Only the first row is read; a missing column throws into the outer catch and
                    // gives an empty string.
                    return cursor.getString(cursor.getColumnIndexOrThrow(column));
                }
            }
            finally
            {
                if (cursor != null) cursor.close();
            }
            return null;
        }
        catch(final Throwable e)
        {
            return "";
        }
    }

}
