/*
 * Runnable built by deliverBitmap to report a bitmap it has just cached. A null cache item is
 * reported as error 4; otherwise the item's drawable and the optional stream go to notifyLoaded.
 * On that branch the runnable closes the stream after notifying, even if the listener throws.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache$DrawableCacheItem;

import java.io.IOException;
import java.io.InputStream;

class DeliveredBitmapNotifier implements Runnable {
    private Uri uri;
    private IImageCacheLoader$ILoadListenerGeneric listener;
    private ImageLoadOptions options;
    private DrawableCache$DrawableCacheItem item;
    private InputStream stream;

    DeliveredBitmapNotifier(ImageCacheLoader loader, DrawableCache$DrawableCacheItem item, ImageLoadOptions options, Uri uri, IImageCacheLoader$ILoadListenerGeneric listener, InputStream stream) {
        this.item = item;
        this.options = options;
        this.uri = uri;
        this.listener = listener;
        this.stream = stream;
    }

    @Override
    public void run() {
        // item is null when wrapBitmap, called through cacheBitmap, produced nothing for the
        // bitmap.
        if (item == null) {
            ImageCacheLoader.notifyError(uri, listener, 4);
        } else {
            try {
                ImageCacheLoader.notifyLoaded(uri, listener, options, item == null ? null : item.drawable, 0, stream);
            } finally {
                // The stream is closed only after the listener has had the chance to read it.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
    }
}
