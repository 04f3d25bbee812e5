/*
 * Base class that holds the image URI for future callbacks such as CombinedImagePartCallback,
 * which read it in loadDrawable.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;

abstract class ImageCacheLoader$ParamDrawableFutureCallback implements DrawableFutureTask$DrawableFutureCallback {
    /**
     * The image Uri
     */
    protected Uri uri;

    public ImageCacheLoader$ParamDrawableFutureCallback(int i, Uri uir) {
        this.uri = uir;
    }
}
