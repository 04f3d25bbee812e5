package com.yahoo.mobile.client.share.imagecache;

import android.content.Context;

/**
 * Gives the image cache loader to use with a context.
 */
public interface IImageCacheLoaderFactory {

    IImageCacheLoader getImageCacheLoader(Context context);
}
