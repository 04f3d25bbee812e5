/*
 * Loads the raw resource R.raw.omsdk_v1 and returns its bytes decoded as UTF-8, closing the stream
 * through try-with-resources. An IOException from the stream becomes an
 * UnsupportedOperationException that keeps the cause.
 */
package com.dratemex.mobile.client.android.om;

import android.content.Context;
import android.content.res.Resources;

import com.example.analytics_om.R;

import java.io.IOException;
import java.io.InputStream;

public class OmidJsLoader {

    public static String getOmidJs(Context context) {
        Resources resources = context.getResources();

        String omsdkJs;
        try (InputStream innerStream = resources.openRawResource(R.raw.omsdk_v1)) {
            byte[] b = new byte[innerStream.available()];
            int read = innerStream.read(b);
            // Decodes only the count that read returned.
            omsdkJs = new String(b, 0, read, "UTF-8");
        } catch (IOException e) {
            throw new UnsupportedOperationException("Yikes, omid resource not found", e);
        }

        return omsdkJs;
    }

}
