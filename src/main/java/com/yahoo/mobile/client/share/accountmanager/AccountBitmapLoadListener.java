/*
 * Adapts image-cache callbacks to an IAccountImageLoaderListener. A loaded BitmapDrawable passes
 * its bitmap to the listener, a failed load passes null, and onDrawableLoaded does nothing.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.IAccountImageLoaderListener;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

class AccountBitmapLoadListener implements IImageCacheLoader$ILoadListener4 {
    /**
     * When this is null, every callback does nothing.
     */
    private IAccountImageLoaderListener listener;

    @Override // com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4
    public final void onDrawableLoaded(Drawable drawable) {
    }

    @Override // com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4
    public final void onLoadedWithOptions(Drawable drawable, Uri from, ImageLoadOptions options) {
        // A drawable that is not a BitmapDrawable is dropped, and the listener gets no call at
        // all, not even null.
        if (this.listener != null && (drawable instanceof BitmapDrawable)) {
            this.listener.onImageLoaded(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override // com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4
    public final void onLoadFailed(Uri from, int errorType) {
        if (this.listener != null) {
            // Null signals failure to the listener, whatever the error type.
            this.listener.onImageLoaded(null);
        }
    }
}
