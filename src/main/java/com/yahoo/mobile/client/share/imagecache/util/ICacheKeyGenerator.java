/*
 * Declares how an image URI becomes a string key: one form for the memory cache that also takes
 * mod options, and two for the disk cache.
 */
package com.yahoo.mobile.client.share.imagecache.util;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;

public interface ICacheKeyGenerator {

    public String generateMemoryCacheKey(Uri uri, ImageLoadOptions$ImageModOptions modOptions);

    public String generateDiskCacheKey(Uri uri);
    
    public String generateDiskCacheKey(Uri uri, ImageLoadOptions options);
}
