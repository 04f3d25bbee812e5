/*
 * Wraps a caller's listener for DiskCacheLookupTask while an image is fetched into the disk cache.
 * When the fetch completes, it reads the finished entry under the URI-only key, decodes it with
 * the delivered options and passes the bitmap to notifyDiskCacheLoaded. Failures and network
 * progress go straight to the wrapped listener.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$INetworkFetchLoadListener;

/**
 * Listener that decodes the disk cache entry once the image has been loaded into the disk cache,
 * and forwards errors and progress to the wrapped listener.
 */
class ImageCacheLoader$DiskCacheTempLoadListener implements IImageCacheLoader$ILoadListener4, IImageCacheLoader$INetworkFetchLoadListener {

    private IImageCacheLoader$ILoadListenerGeneric listener;

    private ImageCacheLoader loader;

    public ImageCacheLoader$DiskCacheTempLoadListener(ImageCacheLoader loader, IImageCacheLoader$ILoadListenerGeneric listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void onLoadedWithOptions(Drawable drawable, final Uri uri,
            ImageLoadOptions options) {
        // Uses the URI-only disk key, the same key DiskCacheLookupTask used to start the load.
        String key = loader.cacheKeyGenerator.generateDiskCacheKey(uri);
        ImageCacheLoader$SnapshotStatus status = loader.getSnapshotStatus(key);
        // If the entry is missing or still marked as loading, nothing is reported to the wrapped
        // listener.
        if (status.snapshot != null && !status.loading) {
            // delete is true, so the decoded bitmap is also passed to the image loader for writing
            // to the disk cache at quality 100.
            Bitmap bitmap = loader.decodeFromSnapshot(uri, status.snapshot, options, true);

            loader.notifyDiskCacheLoaded(uri, this.listener, bitmap, options);
        }
    }

    @Deprecated
    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        // no implementation
    }

    @Override
    public final void onLoadFailed(Uri uri, int errorType) {
        new StringBuilder("asyncLoadImageWithOptsIntoDiskLRUCache onImageLoadFailed error:")
                .append(errorType).append(" uri:").append(uri);

        // The error type is passed through unchanged.
        ImageCacheLoader.notifyError(uri, listener, errorType);
    }

    @Override
    public final void onNetworkProgress(Uri uri, int errorType) {
        // The second argument carries progress and is forwarded as is; notifyFetchProgress drops
        // values of zero or less.
        ImageCacheLoader.notifyFetchProgress(uri, listener, errorType);
    }
}
