package com.yahoo.mobile.client.share.imagecache;

import com.yahoo.mobile.client.share.imagecache.diskcache.DiskLruCache;

/**
 * Result of a disk cache lookup: the snapshot, its state and whether the entry is still being loaded.
 */
class ImageCacheLoader$SnapshotStatus {
    public DiskLruCache.Snapshot snapshot;

    /**
     * True for any state other than "o". It stays false when the state could not be read.
     */
    public boolean loading;
    public String state;
}
