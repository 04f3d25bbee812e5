/*
 * Forwards a load result to the wrapped listener, first caching its bitmap under key when the
 * result is a bitmap drawable. Other drawables, including null, pass through uncached. The
 * listener gets the stored uri rather than the one the callback received, and is skipped when
 * null.
 */
package com.yahoo.mobile.client.share.imagecache.memcache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.util.DisplayImage;

class ImageCache$OnImageLoadCompletedListenerCachingProxy implements IOnImageLoadCompletedListener {
    private Uri uri;
    private String key;
    private ImageCache imageCache;
    private IOnImageLoadCompletedListener listener;

    @Override
    public final void onImageLoadCompleted(Uri uri, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            imageCache.drawableCache.put(key, new DisplayImage(bitmap));
        }
        if (listener != null)
            listener.onImageLoadCompleted(this.uri, drawable);
    }
}
