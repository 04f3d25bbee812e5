/*
 * Runnable that gives an already cached drawable to a listener through notifyLoaded. loadInternal
 * either runs it inline or posts it to the main handler.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

class CachedDrawableNotifier implements Runnable {
    private Uri uri;
    private IImageCacheLoader$ILoadListenerGeneric listener;
    private ImageLoadOptions options;
    private Drawable drawable;

    CachedDrawableNotifier(ImageCacheLoader loader, Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, ImageLoadOptions options, Drawable drawable) {
        this.uri = uri;
        this.listener = listener;
        this.options = options;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Source 0 skips the progress callback, and the null stream means there is nothing to
        // close.
        ImageCacheLoader.notifyLoaded(uri, listener, options, drawable, 0, null);
    }
}
