/*
 * Turns a URI into a short hex key built from the hash code of its string form; the memory key
 * also appends the hash of any mod options. Two URIs whose strings share a hash code get the same
 * key. Empty URIs give null.
 */
package com.yahoo.mobile.client.share.imagecache.util;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;
import com.yahoo.mobile.client.share.util.Util;

public class CacheKeyGenerator implements ICacheKeyGenerator {

    @Override
    public String generateMemoryCacheKey(Uri uri, ImageLoadOptions$ImageModOptions modOptions) {
        if (Util.isEmpty(uri))
            return null;
        StringBuilder builder = new StringBuilder(50);

        String keyName = Integer.toHexString(uri
                .toString()
                .hashCode());

        // Example: a URI string hashing to 255, with mod options hashing to 16, gives "ff" + "10"
        // = "ff10". Negative hashes print as eight hex digits, so -1 gives "ffffffff".
        builder.append(keyName)
                .append(modOptions != null ? Integer.toHexString(modOptions.hashCode()) : "");

        return builder.toString();
    }

    @Override
    public String generateDiskCacheKey(Uri uri) {
        if (Util.isEmpty(uri)) {
            return null;
        }

        String keyName = Integer.toHexString(uri
                .toString()
                .hashCode());

        return keyName;
    }

    @Override
    public String generateDiskCacheKey(Uri uri, ImageLoadOptions options) {
        if (Util.isEmpty(uri)) {
            return null;
        }
        String ret;
        // With or without options the result equals generateDiskCacheKey(uri), because nothing
        // from options reaches the key.
        if (options != null) {
            if (options.getModOptions() != null) {
            }

            StringBuilder builder = new StringBuilder(50);

            String keyName = Integer.toHexString(uri
                    .toString()
                    .hashCode());

            builder.append(keyName)
                    .append("");
            ret = builder.toString();
        } else {
            ret = generateDiskCacheKey(uri);
        }

        return ret;
    }
}
