package com.yahoo.mobile.client.share.imagecache;

import android.net.Uri;

/**
 * Listener told of the progress of a network fetch.
 */
public interface IImageCacheLoader$INetworkFetchLoadListener extends IImageCacheLoader$ILoadListenerGeneric {

    void onNetworkProgress(Uri uri, int progress);
}
