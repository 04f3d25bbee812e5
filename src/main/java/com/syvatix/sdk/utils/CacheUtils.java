/*
 * Keeps a bounded first-in, first-out list of recent items for membership checks, without locking.
 */
package com.syvatix.sdk.utils;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.Queue;

/**
 *
 * 每次操作不進行 sync: 優點是操作效能快 / 缺點是不能協助解決多執行緒對同一物件進行處理 (但大部分情況不會有多執行緒對同一物件處理)
 *
 */
public class CacheUtils<T> {

    private final static String TAG = "CacheUtils";
    private Queue<T> mCache;
    private int mCacheSize = 500;

    public CacheUtils(final int cacheSize) {

        mCacheSize = cacheSize;
        mCache = new LinkedList<>();
    }

    public void add(final T target) {

        // At capacity the oldest entry is dropped before adding; duplicates are not checked, so
        // one item can fill several slots.
        if(mCache.size() >= mCacheSize)
            mCache.poll();

        mCache.add(target);
    }

    public void clear() {

        mCache.clear();
    }

    public boolean isCached(final T target) {

        // Membership is a linear scan using equals, up to cacheSize comparisons.
        return mCache.contains(target);
    }

    public void remove(final T target) {

        try {

            if(isCached(target))
                mCache.remove(target);
        } catch (ConcurrentModificationException exp) {

            LTLog.e(TAG, "syncUserProfile ConcurrentModificationException: "+exp.toString());
        }
    }

    public Queue<T> getList() {

        // Returns the live queue, so changes made by the caller alter the cache.
        return mCache;
    }
}
