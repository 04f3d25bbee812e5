/*
 * Builds a typeface from a raw resource by copying the resource to a temporary file in the app
 * cache directory and creating the font from that file. getTypeface keeps the result in a static
 * field that every caller shares.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.yahoo.mobile.client.share.ymobileminibrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TypefaceUtils {

    private static Typeface cachedTypeface = null;

    public static Typeface getTypeface(Context c) {
        // A cached DEFAULT means an earlier load failed, so the load is retried on each call until
        // it yields another typeface.
        if (cachedTypeface == null || cachedTypeface == Typeface.DEFAULT) {
            cachedTypeface = loadTypeface(c, R.raw.yahoo_search_app);
        }
        return cachedTypeface;
    }

    private static Typeface loadTypeface(Context c, int icon) {
        final Resources res = c.getResources();
        InputStream input = res.openRawResource(icon);

        final String FILENAME = "/tmpicon.raw";
        String location = c.getCacheDir().getAbsolutePath();
        String fileName = location + FILENAME;
        FileOutputStream output = null;
        Typeface font = Typeface.DEFAULT;
        try {
            byte[] buffer = new byte[input.available()];
            output = new FileOutputStream(fileName);

            int l = 0;
            // Each chunk is written until read returns a count of zero or less.
            while ((l = input.read(buffer)) > 0) {
                output.write(buffer, 0, l);
            }

            font = Typeface.createFromFile(fileName);
            (new File(fileName)).delete();
        } catch (final IOException exception) {
            // On an I/O failure the DEFAULT typeface is returned, and the finally block still
            // closes the output stream.
            return font;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (final IOException e) {
            }
        }
        return font;
    }
}
