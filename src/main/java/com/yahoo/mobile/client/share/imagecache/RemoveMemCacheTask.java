/*
 * Runnable that removes the strong memory cache entry for a URI and its modification options
 * through removeMemCache.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;

class RemoveMemCacheTask implements Runnable {
    private ImageCacheLoader loader;
    private ImageLoadOptions$ImageModOptions options;
    private Uri uri;

    @Override
    public void run() {
        loader.removeMemCache(uri, options);
    }
}
