/*
 * Future callback for android.resource URIs. It decodes the resource through the image loader and
 * delivers the result through deliverBitmap. A failed decode skips delivery, so the listener is
 * not called, but a BitmapDrawable around the null bitmap is still returned.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;

class ResourceUriLoadCallback implements DrawableFutureTask$DrawableFutureCallback {
    private Uri uri;
    private ImageLoadOptions options;
    private String cacheKey;
    private ImageCacheLoader loader;

    ResourceUriLoadCallback(ImageCacheLoader loader, Uri uri, ImageLoadOptions options, String memCacheKey) {
        this.loader = loader;
        this.uri = uri;
        this.options = options;
        this.cacheKey = memCacheKey;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        final Bitmap bitmap = loader.imageLoader.loadFromUri(uri, options);
        if (bitmap != null) {
            loader.deliverBitmap(cacheKey, bitmap, listener, uri, options, null);
        } else {
            new StringBuilder("failed to decode Resource URI bitmap : ").append(uri);
        }
        return new BitmapDrawable(loader.context.getResources(), bitmap);
    }
}
