package com.yahoo.mobile.client.android.monocle.ads.cache

import java.util.concurrent.TimeUnit

/**
 * A class responsible for caching data.
 */
internal class CacheData<T> {

    // A time in milliseconds when the cache modified at last.
    private var lastModified: Long = 0

    // Cached data.
    var data: T? = null
        get() = if (isExpired) null else field
        set(value) {
            field = value
            // Every write restarts the ttl window: with the default 60000 ms ttl, data set at time
            // t reads as null from t + 60000 on.
            lastModified = System.currentTimeMillis()
        }

    // A time in milliseconds that the data is cached and valid.
    var ttl = TimeUnit.MINUTES.toMillis(1)

    // Whether or not the cached data is expired based on the ttl.
    private val isExpired get() = System.currentTimeMillis() >= lastModified + ttl
}
