/*
 * Keeps a bounded first-in-first-out queue of recently added objects, dropping the oldest once
 * capacity is reached; lookups and removals compare with equals.
 */
package org.pribeno.util;

import java.util.LinkedList;
import java.util.Queue;

public class CacheUtils<T> {

    private int mCacheSize = 500;
    private Queue<T> mCache = new LinkedList<T>();

    public CacheUtils(int size) {
        mCacheSize = size;
    }

    public void add(T obj) {
        // At capacity the head is evicted first, so the queue never grows past the size given; a
        // size of zero or less still keeps the newest object.
        if (mCache.size() >= mCacheSize) mCache.poll();
        mCache.add(obj);
    }

    public boolean isCached(T obj) {
        return mCache.contains(obj);
    }

    public void remove(T obj) {
        if (isCached(obj)) mCache.remove(obj);
    }
}
