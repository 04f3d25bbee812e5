/*
 * Completion listener for fetches started by loadFromDiskOrNetwork. It clears the disk key from
 * the loader's loading set and wraps the bitmap, putting it in the memory cache when allowed. On
 * failure it removes the placeholder disk entry. It then builds a success or error notifier and
 * runs it on the main thread when a listener is present. The notifiers read this listener's uri,
 * listener and options fields.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$NotifyOption;
import com.yahoo.mobile.client.share.imagecache.loader.IImageLoader$IImageLoaderListener;
import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache$DrawableCacheItem;

import java.io.IOException;
import java.io.InputStream;

class NetworkLoadCompletionListener implements IImageLoader$IImageLoaderListener {
    private String cacheKey;
    private String memCacheKey;
    private ImageCacheLoader loader;
    final ImageLoadOptions options;
    final IImageCacheLoader$ILoadListenerGeneric listener;
    final Uri uri;

    NetworkLoadCompletionListener(ImageCacheLoader loader, String diskCacheKey, ImageLoadOptions readOptions, String memCacheKey, Uri uri, IImageCacheLoader$ILoadListenerGeneric listener) {
        this.loader = loader;
        this.cacheKey = diskCacheKey;
        this.options = readOptions;
        this.memCacheKey = memCacheKey;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public final void onImageLoaded(Uri uri, Bitmap bitmap, int errorCode, int statusCode) {
        // The key is removed first, whatever the outcome, so a later request can start a new fetch
        // for it.
        loader.loadingKeys.remove(cacheKey);
        final Drawable drawable;
        if (bitmap != null) {
            DrawableCache$DrawableCacheItem item = loader.memCache.wrapBitmap(loader.context, bitmap);
            // A null memory key, as DiskCacheLookupTask passes, keeps the result out of the memory
            // cache.
            if (options.isDiskCacheable() && memCacheKey != null) {
                loader.putMemCache(memCacheKey, bitmap, item);
            }

            drawable = item.drawable;
        } else {
            drawable = null;
        }

        Runnable notificationRunnable = null;
        // stream is never assigned, so the error branch is taken exactly when errorCode is
        // non-zero or there is no drawable.
        InputStream stream = null;

        if (errorCode != 0
                || (drawable == null && stream == null)) {

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioe) {
                    // ignored
                }
            }
            // Removes the entry under the disk key, including the "l" placeholder written before
            // the fetch.
            loader.removeFromDiskCache(cacheKey);
            // Error code 5 also empties the whole memory cache.
            if (errorCode == 5) {
                loader.memCache.clear();
            }
            notificationRunnable = new NetworkLoadErrorNotifier(this, errorCode);
        } else {
            // statusCode becomes the source for notifyLoaded, where a positive value also triggers
            // a progress callback.
            final int loadSource = statusCode;
            final InputStream finalStream = stream;

            notificationRunnable = new NetworkLoadSuccessNotifier(this, drawable, loadSource, finalStream);
        }

        // With no listener, nothing runs. Otherwise the notifier is posted, unless this is already
        // the main thread and the next loop was not requested.
        if (listener != null) {
            if (options.getNotifyOption() == ImageLoadOptions$NotifyOption.ALWAYS_IN_NEXT_LOOP
                    || Thread.currentThread() != loader.mainHandler.getLooper().getThread()) {
                loader.mainHandler.post(notificationRunnable);
            } else {
                notificationRunnable.run();
            }
        }
    }
}
