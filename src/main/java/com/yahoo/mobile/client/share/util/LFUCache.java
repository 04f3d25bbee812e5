package com.yahoo.mobile.client.share.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data structure that utilizes the Least Frequently Used (LFU) cache algorithm.  Once the cache is full,
 * a resident is only evicted when it is worthwhile: an item from the wait list must have been requested at
 * least as often as the eviction candidate.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public class LFUCache<K,V> implements ILFUCache<K,V>, Iterable<V> {
    /**
     * Convenient class that contains various metrics about this cache.
     */
    public static class Stats {

        public int hits;

        public int misses;

        public int promotions;

        public int waitListSwaps;

        void reset() {
            misses = 0;
            hits = 0;
            promotions = 0;
            waitListSwaps = 0;
        }

        /**
         * Returns a nicely formatted report of this cache.
         */
        public String report() {
            // With no lookups yet, this is 0/0 and reports NaN.
            float hitRate = (float) hits / (hits + misses);
            return String.format("Hit rate: %s%nHits: %s%nMisses: %s%nPromotions to cache: %s%nSwaps in wait list: %s%n", hitRate, hits, misses, promotions, waitListSwaps);
        }
    }

    /**
     * frequency counts gets while cached. On insertion it is seeded from the item's wait-list miss
     * count.
     */
    static class Hit<K,V> {

        K key;

        V value;

        int frequency;

        Hit(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Walks cached values in insertion order without counting hits. Calling offer or clear
     * meanwhile makes LinkedHashMap's iterator fail fast.
     */
    class Values implements Iterator<V> {

        private Iterator<Hit<K,V>> hitIterator = cache.values().iterator();

        public boolean hasNext() {
            return hitIterator.hasNext();
        }

        public V next() {
            return hitIterator.next().value;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Locks on this wrapper only. Calls made directly on the outer cache, or through a returned
     * iterator, are not guarded.
     */
    public class Synchronized implements ILFUCache<K,V>, Iterable<V> {

        public synchronized void clear() {
            LFUCache.this.clear();
        }

        public synchronized V get(K key) {
            return LFUCache.this.get(key);
        }

        public synchronized Iterator<V> iterator() {
            return LFUCache.this.iterator();
        }

        public synchronized void offer(K key, V value) {
            LFUCache.this.offer(key, value);
        }

    }

    // metrics, publicly accessible
    public final Stats stats = new Stats();

    // the maximum size of the wait list
    private final int maxWaitListSize;

    // the maximum size of the cache
    private final int maxCacheSize;

    // the cache size from which the eviction candidate is tracked on lookups
    private final int evictionThreshold;

    // the statistics for cache items
    private Map<K,Hit<K,V>> cache;

    // a wait list of fixed size N, contains information about the top N recently accessed items (not in cache)
    private Map<K,Integer> waitList;

    // a cache item of low frequency, evicted first when an item is promoted
    private Hit<K,V> evictionCandidate;

    /**
     * Create a LFU cache, where the results are stored counting toward the specified limit.  The higher the
     * wait list size, the better the eviction algorithm will be at evicting the proper entries, but lookups
     * will become slower.  The wait list is only consulted if the cache is full.  A wait list size of 0
     * will disable the use of the wait list completely.
     *
     * @param maxCacheSize The maximum cache size.
     * @param maxWaitListSize The maximum wait list size.
     */
    public LFUCache(int maxCacheSize, int maxWaitListSize) {
        if (maxCacheSize < 1 || maxWaitListSize < 0) {
            throw new IllegalArgumentException("Make sure maxCacheSize > 0 and maxWaitListSize >= 0");
        }
        this.maxCacheSize = maxCacheSize;
        this.maxWaitListSize = maxWaitListSize;
        // Candidate tracking starts at 70% of capacity, and never below 1. For example, 10 gives
        // 7, and 1 gives max(1, 0) = 1.
        this.evictionThreshold = Math.max(1, (int) (maxCacheSize * 0.7));
        // LinkedHashMap keeps insertion order. The first entry is the eviction fallback here and
        // the trimming victim in the wait list.
        this.cache = new LinkedHashMap<K,Hit<K,V>>(maxCacheSize);
        this.waitList = new LinkedHashMap<K,Integer>(maxWaitListSize);
    }

    private void recordWaitListMiss(K key) {
        if (maxWaitListSize == 0) {
            return;
        }

        Integer misses = waitList.get(key);
        if (misses == null) {
            // Keys are re-inserted on every miss, so the first key is the one missed least
            // recently.
            if (waitList.size() >= maxWaitListSize) {
                // remove the oldest element if max wait list size is reached
                K firstKey = waitList.keySet().iterator().next();
                waitList.remove(firstKey);
                stats.waitListSwaps++;
            }
            waitList.put(key, 1);
        } else {
            // take advantage of the LinkedHashMap ordering: newer entries are less likely to be removed
            waitList.remove(key);
            waitList.put(key, misses + 1);
        }
    }

    private void updateEvictionCandidate(Hit<K,V> hit) {
        if (cache.size() < evictionThreshold) {
            // don't bother updating the eviction candidate if the cache isn't sufficiently populated
            return;
        }

        // The scan keeps the first run of entries below the hit's frequency and stops after it.
        // The result can be a local, not global, minimum. If nothing is lower, the candidate is
        // unchanged.
        if (hit == evictionCandidate || evictionCandidate == null) {
            // find a new eviction candidate, iterate over the elements
            Iterator<Hit<K,V>> i = cache.values().iterator();
            int frequency = hit.frequency;
            boolean found = false;
            while (i.hasNext()) {
                Hit<K,V> oppositionHit = i.next();
                int oppositionFrequency = oppositionHit.frequency;
                if (oppositionFrequency < frequency) {
                    evictionCandidate = oppositionHit;
                    frequency = oppositionFrequency;
                    found = true;
                } else if (found) {
                    break;
                }
            }
        } else {
            // Cheaper path: only the accessed entry is compared with the current candidate.
            if (hit.frequency < evictionCandidate.frequency) {
                evictionCandidate = hit;
            }
        }
    }

    public void clear() {
        cache.clear();
        waitList.clear();
        evictionCandidate = null;
        stats.reset();
    }

    public V get(K key) {
        Hit<K,V> hit = cache.get(key);

        if (hit == null) {
            // key not found in cache
            recordWaitListMiss(key);
            stats.misses++;
        } else {
            // found in cache, update statistics
            hit.frequency++;
            updateEvictionCandidate(hit);
            stats.hits++;
        }

        return hit == null ? null : hit.value;
    }

    /**
     * Returns this cache wrapped in a read-write synchronized wrapper.
     */
    public ILFUCache<K,V> getSynchronized() {
        return new Synchronized();
    }

    public Iterator<V> iterator() {
        return new Values();
    }

    public void offer(K key, V value) {
        Hit<K,V> hit = cache.get(key);
        if (hit == null) {
            // a new item
            hit = new Hit<K,V>(key, value);
            Integer frequency = waitList.get(key);
            // Seeding from the wait list lets a promoted or returning item keep its accumulated
            // count.
            hit.frequency = frequency == null ? 0 : frequency;
            Hit<K,V> candidate;
            if (cache.size() < maxCacheSize) {
                // if cache is not full, insert
                cache.put(key, hit);
                waitList.remove(key);
            } else if (
                    // promotion condition 1: frequency in wait list is at least that of the eviction candidate
                    ((frequency != null
                            && frequency >= ((candidate = evictionCandidate) == null ? 0 : candidate.frequency))
                    // promotion condition 2: wait list cannot be used at all
                    || maxWaitListSize == 0)) {
                // do promotion
                waitList.remove(key);
                candidate = evictionCandidate;
                // With no candidate, the oldest-inserted entry is evicted.
                Hit<K,V> evictee = candidate == null ? cache.values().iterator().next() : candidate;
                cache.remove(evictee.key);
                if (maxWaitListSize > 0) {
                    // The evictee keeps its frequency in the wait list so it can be promoted back
                    // later.
                    waitList.put(evictee.key, evictee.frequency);
                }
                cache.put(hit.key, hit);
                // A newly promoted item is evicted next, unless a later lookup finds a
                // lower-frequency entry.
                evictionCandidate = hit;
                stats.promotions++;
            }
            // Gives the first inserted item the candidate role, since nothing else has set one
            // yet.
            if (evictionCandidate == null) {
                evictionCandidate = hit;
            }
        } else {
            // replace value
            hit.value = value;
        }
    }
}
