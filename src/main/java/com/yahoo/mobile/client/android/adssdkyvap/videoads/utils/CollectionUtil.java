package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import java.util.Collection;

/**
 * Collection helpers of the video ads SDK.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
