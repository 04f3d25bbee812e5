/*
 * Runnable that applyModOptions queues on the disk reader pool. It calls purge, which removes the
 * URI's memory entries for the given options and its URI-only disk entry.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;

class PurgeUriTask implements Runnable {
    private ImageCacheLoader loader;
    private Uri uri;
    private ImageLoadOptions$ImageModOptions options;

    PurgeUriTask(ImageCacheLoader loader, Uri uri, ImageLoadOptions$ImageModOptions options) {
        this.loader = loader;
        this.uri = uri;
        this.options = options;
    }

    @Override
    public void run() {
        loader.purge(uri, options);
    }
}
