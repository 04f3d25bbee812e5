package com.yahoo.mobile.client.share.util;

/**
 * Fixed-capacity least-recently-used cache.  Keys and values are kept in a single array as
 * adjacent pairs, ordered from newest to oldest.
 */
public final class LRUCache {

    /**
     * Last key that missed in containsKey, get or getAndRefresh. Every add in put clears it, so
     * while it is non-null no cached key equals it. That lets put skip its scan for this exact
     * reference.
     */
    private Object missKey;
    private int size;
    /** entries array is partitioned into key-value pairs */
    private Object[] entries;

    /**
     * Construct an LRU cache with enough capacity to hold the maximum designated number of
     * elements.
     *
     * @param capacity maximum number of elements in the cache
     */
    public LRUCache(int capacity) {
        // Pair n keeps its key at index 2n and its value at 2n + 1, so capacity 3 gives 6 slots.
        // Slots from size * 2 on are always null.
        this.entries = new Object[capacity * 2];
    }

    /**
     * Thread-safe.  Removes all entries.
     */
    public synchronized void clear() {
        // Only the used slots need nulling, because every removal path already nulls the slots it
        // frees.
        for (int i = size * 2; i > 0; ) {
            entries[--i] = null;
        }
        this.size = 0;
        this.missKey = null;
    }

    /**
     * Thread-safe.  Returns true if the cache contains the designated key.
     */
    public synchronized boolean containsKey(Object key) {
        for (int i = 0, len = size * 2; i < len; i += 2) {
            if (entries[i].equals(key)) {
                // hit
                return true;
            }
        }

        // cache missed
        missKey = key;
        return false;
    }

    /**
     * Thread-safe.  Get a value mapped to the specified key.
     *
     * @return the corresponding value, or null if none exists
     */
    public synchronized Object get(Object key) {
        for (int i = 0, len = size * 2; i < len; i += 2) {
            if (entries[i].equals(key)) {
                // cache hit
                return entries[i + 1];
            }
        }

        // cache missed.  Save key for when user wants to cache value
        missKey = key;
        return null;
    }

    /**
     * Thread-safe.  Identical to {@link #get(Object)} but, in addition, also simultaneously
     * refreshes this entry (i.e. places it at the front of the entries so it won't be dropped in
     * the next {@link #removeOldest()}).
     *
     * @return the corresponding value, or null if none exists
     */
    public synchronized Object getAndRefresh(Object key) {
        for (int i = 0, len = size * 2; i < len; i += 2) {
            if (entries[i].equals(key)) {
                // cache hit
                Object value = entries[i + 1];
                if (i > 0) {
                    // Moves the i / 2 newer pairs back one pair, over the hit. For i = 4, slots
                    // 0-3 move to 2-5 and the hit goes into 0-1.
                    System.arraycopy(entries, 0, entries, 2, i);
                    entries[0] = key;
                    entries[1] = value;
                }
                return value;
            }
        }

        // cache missed.  Save key for when user wants to cache value
        missKey = key;
        return null;
    }

    /**
     * Thread-safe.  Returns all keys in an array in the order from newest to oldest.
     */
    public synchronized Object[] getKeys() {
        Object[] keys = new Object[size];
        int keysIndex = size;
        while (keysIndex > 0) {
            --keysIndex;
            // Key n is the even slot 2n.
            keys[keysIndex] = entries[keysIndex * 2];
        }
        return keys;
    }

    /**
     * Thread-safe.  Add an entry to cache.
     *
     * @return the previously mapped value if it exists, otherwise null is returned
     */
    public synchronized Object put(Object key, Object value) {
        int len = size * 2;
        if (len == 0) {
            // new entry, will be added below
            size = 1;

        } else {

            int i = 0;
            // This is an identity check. An equal but distinct key object still goes through the
            // scan.
            if (key != missKey) {
                // cache might already exist
                do {
                    if (entries[i].equals(key)) {
                        // entry exists
                        Object prevValue = entries[i + 1];
                        if (i > 0) {
                            // Moves the newer pairs back over the matched pair. Size is unchanged
                            // because the key is only re-placed at the front.
                            System.arraycopy(entries, 0, entries, 2, i);
                        }
                        // add new value to front, overwriting old value
                        entries[0] = key;
                        entries[1] = value;
                        return prevValue;
                    }
                    i += 2;
                } while (i < len);
            }

            // When full, copying only len - 2 slots overwrites the oldest pair, so size stays at
            // capacity. With capacity 3, slots 0-3 move to 2-5 and the old pair in 4-5 is dropped.
            if (len >= entries.length) {
                // too long, will remove oldest value
                System.arraycopy(entries, 0, entries, 2, len - 2);

            } else {
                // new entry, will be added below
                System.arraycopy(entries, 0, entries, 2, len);
                ++size;
            }
        }

        // adding entry
        entries[0] = key;
        entries[1] = value;
        // Keeps the missKey rule, so the key just added is never taken as known to be absent.
        missKey = null;
        return null;
    }

    /**
     * Thread-safe.  Trims down the size of this cache.  Preserves latest entries.
     *
     * @param size number of newest entries to keep
     */
    public synchronized void reduce(int size) {
        // A target at or above the current size changes nothing.
        while (this.size > size) {
            int len = this.size * 2;
            entries[len - 1] = null;
            entries[len - 2] = null;
            --this.size;
        }
    }

    /**
     * Thread-safe.  Refreshes (i.e. places at front of entries) the specified key.  This is a no-op
     * if the key is not in the cache.
     */
    public synchronized void refresh(Object key) {
        this.getAndRefresh(key);
    }

    /**
     * Thread-safe.  Removes the specified key from cache.
     *
     * @return the corresponding value, or null if none exists
     */
    public synchronized Object remove(Object key) {

        for (int i = 0, len = size * 2; i < len; i += 2) {
            if (entries[i].equals(key)) {
                // key found.  Remove entry

                Object value = entries[i + 1];
                --this.size;

                // Reminder: the length is double the number of entries
                len = this.size * 2;
                // Moves the len - i slots after the removed pair forward one pair. With 3 entries
                // and i = 2, size becomes 2 and len 4, slots 4-5 move to 2-3, and then 4-5 are
                // nulled.
                System.arraycopy(entries, i + 2, entries, i, len - i);

                entries[len] = null;
                entries[len + 1] = null;

                return value;
            }
        }

        return null;
    }

    /**
     * Thread-safe.  Simply removes the oldest entry.  Nothing happens if cache is empty.
     */
    public synchronized void removeOldest() {
        if (size > 0) {
            int len = size * 2;
            entries[len - 1] = null;
            entries[len - 2] = null;
            --this.size;
        }
    }

    /**
     * Not thread-safe.  Returns true if the cache is empty.
     */
    public boolean isEmpty() {
        // This read is unsynchronized, so a change made by another thread may not be visible yet.
        return (this.size == 0);
    }

    /**
     * Not thread-safe.  Returns current size of the cache.
     */
    public int size() {
        return this.size;
    }

}
