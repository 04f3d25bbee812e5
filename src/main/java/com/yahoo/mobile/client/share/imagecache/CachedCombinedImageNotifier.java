/*
 * Runnable posted to the main thread by loadImages when a combined image is already in the memory
 * cache. It hands the cached item's drawable to notifyLoaded with a null URI, source 0 and no
 * stream.
 */
package com.yahoo.mobile.client.share.imagecache;

import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache$DrawableCacheItem;

class CachedCombinedImageNotifier implements Runnable {
    private IImageCacheLoader$ILoadListenerGeneric listener;
    private ImageLoadOptions options;
    private DrawableCache$DrawableCacheItem item;

    CachedCombinedImageNotifier(ImageCacheLoader loader, IImageCacheLoader$ILoadListenerGeneric listener, ImageLoadOptions options, DrawableCache$DrawableCacheItem item) {
        this.listener = listener;
        this.options = options;
        this.item = item;
    }

    @Override
    public void run() {
        // Because the source is 0, notifyFetchProgress sends no progress callback before the
        // drawable.
        ImageCacheLoader.notifyLoaded(null, listener, options, item.drawable, 0, null);
    }
}
