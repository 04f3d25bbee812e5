package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

/**
 * Listener told when a load fails, with the uri and the error code.
 */
public interface IImageCacheLoader$ILoadListener3 extends IImageCacheLoader$ILoadListenerGeneric {

    void onLoadFailed(Uri uri, int errorType);
}
