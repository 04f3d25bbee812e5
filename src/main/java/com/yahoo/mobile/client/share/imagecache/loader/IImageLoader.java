/*
 * Declares the image loading contract: decoding a stream into a bitmap, fetching a uri
 * asynchronously, loading directly from a uri, and writing a decoded bitmap into the disk cache.
 */
package com.yahoo.mobile.client.share.imagecache.loader;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

import java.io.InputStream;

/**
 * Decodes images and fetches them from the network into the disk cache.
 */
public interface IImageLoader {

    Bitmap decodeBitmap(InputStream inputStream, ImageLoadOptions options);

    /**
     * The result comes back only through the listener, which gets the bitmap, error code and
     * status code when the load ends.
     */
    void loadAsync(Uri url, String[] header, IImageLoader$IImageLoaderListener listener, ImageLoadOptions options);

    void loadDefault(Uri url, IImageLoader$IImageLoaderListener listener,
                     int desiredWidth, int desiredHeight, boolean cacheInMemory);

    Bitmap loadFromUri(Uri resourceURI, ImageLoadOptions imageLoadOptions);

    int writeBitmapToDiskCache(Bitmap bmp, Uri uri, ImageLoadOptions imageCacheOptions, int writeBitmapResult);
}
