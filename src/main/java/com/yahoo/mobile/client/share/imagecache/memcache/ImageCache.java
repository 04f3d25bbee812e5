/*
 * Loads an image for a URI through the image loader. On success it wraps the bitmap in a
 * DisplayImage, stores it in the drawable cache under its memory key with no mod options, and
 * hands that same object to the caller's listener. drawableCache is package-visible so that the
 * caching listeners in this package can write to it too.
 */
package com.yahoo.mobile.client.share.imagecache.memcache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.loader.IImageLoader;
import com.yahoo.mobile.client.share.imagecache.loader.IImageLoader$IImageLoaderListener;
import com.yahoo.mobile.client.share.imagecache.util.DisplayImage;
import com.yahoo.mobile.client.share.imagecache.util.IAddressBookPictureProvider;
import com.yahoo.mobile.client.share.imagecache.util.ICacheKeyGenerator;
import com.yahoo.mobile.client.share.util.Util;

public class ImageCache implements IImageCache {
    final IDrawableCache drawableCache;
    private final IImageLoader imageLoader;
    ICacheKeyGenerator cacheKeyGenerator;

    public ImageCache(IImageLoader imageLoader, IDrawableCache drawableCache,
        IDefaultImage defaultImage, IAddressBookPictureProvider pictureProvider,
        ICacheKeyGenerator cacheKeyGenerator) {
        this.imageLoader = imageLoader;
        this.drawableCache = drawableCache;
        this.cacheKeyGenerator = cacheKeyGenerator;
    }

    public final void loadImage(final IOnImageLoadCompletedListener listener,
        final Uri uri) {
        // An empty URI starts no load, and the listener is never called.
        if (!Util.isEmpty(uri)) {
            imageLoader.loadDefault(uri,
                new IImageLoader$IImageLoaderListener() {
                    @Override
                    public final void onImageLoaded(final Uri uri, final Bitmap bitmap,
                        int cachedData, int loadedData) {
                        // A null bitmap is neither cached nor reported, so the listener only hears
                        // about successful loads.
                        if (bitmap != null) {
                            DisplayImage d = new DisplayImage(bitmap);
                            // Uses the URI passed back by the loader, which gives the same key as
                            // generateMemoryCacheKey(uri, null) elsewhere.
                            String key = cacheKeyGenerator.generateMemoryCacheKey(uri, null);
                            drawableCache.put(key, d);
                            if (listener != null) {
                                listener.onImageLoadCompleted(uri,
                                    d);
                            }
                        }
                    };
                }, -1, -1, true);
        }
    }
}
