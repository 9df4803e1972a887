package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to scan a file once it has been saved, disconnecting when the scan is
 * complete.
 */
public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private File file;

    /**
     * Connecting starts at construction; the scan request follows in onMediaScannerConnected.
     */
    public MediaScanner(final Context context, final File file) {
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        // Scans with a null MIME type, leaving the type to be inferred from the file.
        if (file != null && connection != null) {
            connection.scanFile(file.getAbsolutePath(), null);
        }
    }

    @Override
    public final void onScanCompleted(final String path, final Uri uri) {
        // Disconnects after the single scan so the service connection is not kept.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
