package com.yahoo.mobile.client.share.imagecache.diskcache;

import android.content.Context;

/**
 * Settings of the image disk cache: whether entries are stored encrypted, and the name of its
 * directory.
 */
public class DiskCacheConfig {

    private static final String DIRECTORY_NAME = "imagecache";

    public final boolean encrypt;

    public DiskCacheConfig(boolean encrypt, Context context) {
        this.encrypt = encrypt;
    }

    public static String getDirectoryName(Context context) {
        return DIRECTORY_NAME;
    }
}
