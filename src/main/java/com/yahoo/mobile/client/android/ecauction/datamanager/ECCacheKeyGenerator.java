/*
 * Turns image URIs into cache keys: a key is the hexadecimal form of the URI string's hash code,
 * computed once and remembered in mKeyMap so that memory and disk lookups for the same URI get the
 * same string.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.net.Uri;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions$ImageModOptions;
import com.yahoo.mobile.client.share.imagecache.util.ICacheKeyGenerator;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;

public class ECCacheKeyGenerator implements ICacheKeyGenerator {

    /**
     * An entry is added for each distinct URI and stays for as long as this generator lives.
     */
    private HashMap<Uri, String> mKeyMap = new HashMap<Uri, String>();

    @Override
    public String generateMemoryCacheKey(Uri imageUri, ImageLoadOptions$ImageModOptions modOptions) {
        String key;
        if (Util.a(imageUri)) {
            key = null;
        } else if(mKeyMap.containsKey(imageUri)) {
            key = mKeyMap.get(imageUri);
        } else {
            // Integer.toHexString treats the value as unsigned, so a hash of -1 becomes "ffffffff"
            // and 255 becomes "ff"; the mod options play no part in the key.
            key = Integer.toHexString(imageUri.toString().hashCode());
            mKeyMap.put(imageUri, key);
        }
        return key;
    }

    @Override
    public String generateDiskCacheKey(Uri imageUri, ImageLoadOptions params) {
        return Util.a(imageUri) ? null : generateDiskCacheKey(imageUri);
    }

    @Override
    public String generateDiskCacheKey(Uri imageUri) {
        String key;
        if (Util.a(imageUri)) {
            key = null;
        } else if(mKeyMap.containsKey(imageUri)) {
            key = mKeyMap.get(imageUri);
        } else {
            key = Integer.toHexString(imageUri.toString().hashCode());
            mKeyMap.put(imageUri, key);
        }
        return key;
    }
}
