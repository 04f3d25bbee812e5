package com.yahoo.mobile.client.share.imagecache.memcache;

import android.net.Uri;

/**
 * Loads images into the memory cache and tells a listener when each is there.
 */
public interface IImageCache {

    void loadImage(IOnImageLoadCompletedListener listener, Uri uri);
}
