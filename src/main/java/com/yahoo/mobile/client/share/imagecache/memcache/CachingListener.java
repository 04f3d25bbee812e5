/*
 * Wraps a listener so that a loaded bitmap drawable is cached under key and then passed on with a
 * null URI. Any other result makes the image cache load this.uri again for the wrapped listener,
 * which caches the image and notifies that listener on success.
 */
package com.yahoo.mobile.client.share.imagecache.memcache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.util.DisplayImage;

class CachingListener implements IOnImageLoadCompletedListener {
    private IOnImageLoadCompletedListener listener;
    private ImageCache imageCache;
    private Uri uri;
    private String key;

    @Override
    public final void onImageLoadCompleted(Uri uri, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            imageCache.drawableCache
                    .put(key, new DisplayImage(bitmap));
            listener.onImageLoadCompleted(null, (BitmapDrawable) drawable);
        } else {
            imageCache.loadImage(listener, this.uri);
        }
    }
}
