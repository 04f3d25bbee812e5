package com.yahoo.mobile.client.share.imagecache.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded bitmap as it is put into the memory cache and shown.
 */
public class DisplayImage extends BitmapDrawable {

    public DisplayImage(Bitmap bitmap) {
        super(null, bitmap);
    }
}
