/*
 * Loads an image for a file URI by decoding the file at the URI's path, scaled to the option width
 * and height. The result is delivered through deliverBitmap under the memory cache key and
 * returned wrapped in a BitmapDrawable.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.camera.CameraHelper;
import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;

class FileUriLoadCallback implements DrawableFutureTask$DrawableFutureCallback {
    private Uri uri;
    private ImageLoadOptions options;
    private String cacheKey;
    private ImageCacheLoader loader;

    FileUriLoadCallback(ImageCacheLoader loader, Uri uri, ImageLoadOptions options, String memCacheKey) {
        this.loader = loader;
        this.uri = uri;
        this.options = options;
        this.cacheKey = memCacheKey;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        Bitmap bitmap = CameraHelper.decodeScaledBitmap(
                uri.getPath(), options.getWidth(),
                options.getHeight());
        loader.deliverBitmap(cacheKey, bitmap, listener, uri, options, null);
        // The wrapper is returned even if decoding failed and the bitmap is null.
        return new BitmapDrawable(loader.context.getResources(), bitmap);
    }
}
