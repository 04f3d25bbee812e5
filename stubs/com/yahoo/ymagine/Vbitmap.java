// Stand-in for com.yahoo.ymagine.Vbitmap of the ymagine image library (native, served by no package
// registry): a decoded image held as an android.graphics.Bitmap.
package com.yahoo.ymagine;

import android.graphics.Bitmap;

import java.io.InputStream;

public class Vbitmap {

    Bitmap bitmap;

    /**
     * Decodes the stream, scaled down to fit maxWidth x maxHeight (a negative size leaves that side
     * free). Returns 0 on success, -1 when the stream holds no image.
     */
    public int decode(InputStream stream, int maxWidth, int maxHeight) {
        Bitmap decoded = android.graphics.BitmapFactory.decodeStream(stream);
        if (decoded == null) {
            return -1;
        }
        bitmap = Ymagine.fit(decoded, maxWidth, maxHeight);
        return 0;
    }
}
