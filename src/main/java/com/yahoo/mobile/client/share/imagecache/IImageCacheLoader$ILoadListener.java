package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

/**
 * Listener told only of the loaded drawable.
 */
public interface IImageCacheLoader$ILoadListener extends IImageCacheLoader$ILoadListenerGeneric {

    void onDrawableLoaded(Drawable drawable);
}
