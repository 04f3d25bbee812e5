package com.yahoo.mobile.client.share.util;

import android.os.Build;

import java.io.IOException;

/**
 * Checks for EXIF support before EXIF data is read.
 */
public final class ExifHelper {

    private ExifHelper() {
    }

    /**
     * @throws IOException if EXIF data cannot be read from a stream on this OS version (before N)
     */
    public static void checkAvailable() throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            throw new IOException("EXIF from a stream needs API " + Build.VERSION_CODES.N);
        }
    }
}
