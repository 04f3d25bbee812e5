/*
 * Future callback for http and https URIs that hands the work to loadFromDiskOrNetwork on the disk
 * reader thread. It always returns null, so the drawable arrives only through the listener, either
 * from a disk cache hit or after the network load.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;

class NetworkUriLoadCallback implements DrawableFutureTask$DrawableFutureCallback {
    private String cacheKey;
    private String diskCacheKey;
    private ImageLoadOptions options;
    private String[] subUriStrings;
    private Uri uri;
    private ImageCacheLoader loader;

    NetworkUriLoadCallback(ImageCacheLoader loader, Uri uri, String memCacheKey, String diskCacheKey, String[] subUriStrings, ImageLoadOptions options) {
        this.loader = loader;
        this.uri = uri;
        this.cacheKey = memCacheKey;
        this.diskCacheKey = diskCacheKey;
        this.subUriStrings = subUriStrings;
        this.options = options;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        loader.loadFromDiskOrNetwork(uri, cacheKey, diskCacheKey, listener, subUriStrings, options);
        // A null result means loadInternal never returns a drawable directly for these URIs.
        return null;
    }
}
