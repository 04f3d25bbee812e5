package com.yahoo.mobile.client.share.imagecache.diskcache;

import java.io.IOException;

/**
 * Interface for simple DiskCache operations
 */
public interface IDiskLruCache {

    /**
     * Attempts to find requested key in the cache. If no key exists, a null object will be
     * returned.
     *
     * @param key The key to use for lookup
     *
     * @return Snapshot on success, null if no object is found
     */
    DiskLruCache.Snapshot get(String key) throws IOException;

    /**
     * Returns an editor for the entry with the given key, or null if none is available.
     */
    DiskLruCache.Editor edit(String key) throws IOException;

    /**
     * Removes the entry with the given key.
     */
    boolean remove(String key) throws IOException;

}
