package com.yahoo.mobile.client.share.util;

/**
 * A cache that keeps the values used most often.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public interface ILFUCache<K, V> {

    void clear();

    V get(K key);

    void offer(K key, V value);
}
