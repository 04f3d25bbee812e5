/*
 * Runnable that looks an image up in the disk cache for a listener. It first tries the key built
 * from the URI and options, decoding with default options. It then tries the URI-only key,
 * decoding with the caller's options and passing the bitmap on to the image loader for writing. If
 * neither key has a finished entry, it starts a load into the disk cache, and
 * DiskCacheTempLoadListener decodes the entry when that load completes.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;

class DiskCacheLookupTask implements Runnable {
    private Uri uri;
    private IImageCacheLoader$ILoadListenerGeneric listener;
    private ImageLoadOptions options;
    private ImageCacheLoader loader;

    @Override
    public void run() {
        String diskCacheKey = loader.cacheKeyGenerator.generateDiskCacheKey(uri, options);
        ImageCacheLoader$SnapshotStatus status = loader.getSnapshotStatus(diskCacheKey);
        // An entry counts only when it is present and not still marked as loading.
        if (status.snapshot != null && !status.loading) {
            ImageLoadOptions readOptions =
                new ImageLoadOptions();
            // delete is false, so this decoded bitmap is not written back to the disk cache.
            Bitmap bitmap = loader.decodeFromSnapshot(uri, status.snapshot, readOptions, false);

            loader.notifyDiskCacheLoaded(uri, listener, bitmap, options);
        } else {
            diskCacheKey = loader.cacheKeyGenerator.generateDiskCacheKey(uri);
            status = loader.getSnapshotStatus(diskCacheKey);
            if (status.snapshot != null && !status.loading) {
                Bitmap bitmap = loader.decodeFromSnapshot(uri, status.snapshot, options, true);
                loader.notifyDiskCacheLoaded(uri, listener, bitmap, options);
            } else {
                IImageCacheLoader$ILoadListenerGeneric tempListener = new ImageCacheLoader$DiskCacheTempLoadListener(loader, listener);
                // No memory cache key is passed, so NetworkLoadCompletionListener keeps the result
                // out of the memory cache when the load finishes.
                loader.loadFromDiskOrNetwork(uri, null, diskCacheKey, tempListener, null, options);
            }
        }
    }
}
