package com.yahoo.mobile.client.share.imagecache.loader;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Told when an asynchronous load ends: the bitmap is null on failure, errorCode is 0 on success.
 */
public interface IImageLoader$IImageLoaderListener {

    void onImageLoaded(Uri uri, Bitmap bitmap, int errorCode, int statusCode);
}
