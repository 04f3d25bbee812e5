package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Listener told of the loaded drawable together with its uri and the options it was loaded with,
 * and of failures.
 */
public interface IImageCacheLoader$ILoadListener4 extends IImageCacheLoader$ILoadListener, IImageCacheLoader$ILoadListener3 {

    void onLoadedWithOptions(Drawable drawable, Uri uri, ImageLoadOptions options);
}
