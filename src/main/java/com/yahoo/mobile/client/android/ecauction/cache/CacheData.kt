/*
 * Holds one cached value and the time it was last written, and hides the value once its expiry
 * window has passed, even though the object still holds it.
 */
package com.yahoo.mobile.client.android.ecauction.cache

/**
 * Cache data container
 */
class CacheData<T> {

    /**
     * Update timestamp
     */
    var cacheTimestamp: Long = 0

    /**
     * Expire time
     */
    var cacheExpiration: Long = DataCacheManager.DEFAULT_EXPIRE_TIME

    /**
     * Cached data
     */
    private var cachedData: T? = null

    var data: T?
        get() {
            return if (isValidCache) {
                cachedData
            } else {
                null
            }
        }
        set(data) {
            // Every write restarts the expiry window, so writing the same value again also renews
            // it.
            cacheTimestamp = System.currentTimeMillis()
            cachedData = data
        }

    private val isValidCache: Boolean
        get() {
            // For example, if the value is written at 1,000 ms with a 500 ms expiry, reads return
            // it up to 1,499 ms and return null from 1,500 ms.
            return System.currentTimeMillis() < cacheTimestamp + cacheExpiration
        }
}
