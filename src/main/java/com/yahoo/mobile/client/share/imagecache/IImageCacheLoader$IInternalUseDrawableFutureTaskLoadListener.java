package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

/**
 * Listener used inside the loader by a shared drawable task, which passes each result on to the
 * listeners attached to it.
 */
interface IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener extends IImageCacheLoader$ILoadListenerGeneric {

    void onImageReady(Drawable drawable);

    void onError(Uri uri, int errorCode);

    void onLoadComplete(Drawable result, Uri uri, ImageLoadOptions options, int source, InputStream stream);
}
