/*
 * When a bitmap loads, sets the image view to the bitmap that AccountUtils.getRoundedBitmap
 * returns for it and cornerRadius. Failures and plain onDrawableLoaded calls leave the view
 * unchanged.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

class RoundedImageViewLoadListener implements IImageCacheLoader$ILoadListener4 {
    /**
     * Passed unchanged to getRoundedBitmap with each loaded bitmap.
     */
    private float cornerRadius;
    private ImageView imageView;

    @Override // com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4
    public final void onDrawableLoaded(Drawable drawable) {
    }

    @Override // com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4
    public final void onLoadedWithOptions(Drawable drawable, Uri from, ImageLoadOptions options) {
        // A drawable that is not a BitmapDrawable leaves the view as it was.
        if (drawable instanceof BitmapDrawable) {
            this.imageView.setImageBitmap(AccountUtils.getRoundedBitmap(((BitmapDrawable) drawable).getBitmap(), this.cornerRadius));
        }
    }

    @Override // com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4
    public final void onLoadFailed(Uri from, int errorType) {
    }
}
