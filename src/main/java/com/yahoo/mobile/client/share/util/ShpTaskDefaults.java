package com.yahoo.mobile.client.share.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Default factories used by the image tasks.
 */
public final class ShpTaskDefaults {

    private ShpTaskDefaults() {
    }

    /**
     * @return the EXIF data read from the stream (needs API 24)
     */
    public static ExifInterface createExifInterface(InputStream in) throws IOException {
        return new ExifInterface(in);
    }
}
