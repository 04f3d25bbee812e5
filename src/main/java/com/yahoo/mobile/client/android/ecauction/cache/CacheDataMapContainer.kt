/*
 * Keeps a separate CacheData entry for each data key in a concurrent map, so each key has its own
 * timestamp and expiry; a missing or expired key reads as null.
 */
package com.yahoo.mobile.client.android.ecauction.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Cache data map container
 */
class CacheDataMapContainer<T> {
    private val cacheDataMap: MutableMap<String, CacheData<T>> = ConcurrentHashMap()

    fun getData(dataKey: String): T? {
        val data = cacheDataMap[dataKey]
        return data?.data
    }

    /**
     * Creating the entry here lets an expiry be set before any data exists; it applies to this
     * key's later writes and reads.
     */
    fun setCacheTime(dataKey: String, cacheTime: Long) {
        var data = cacheDataMap[dataKey]
        if (data == null) {
            data = CacheData()
            cacheDataMap[dataKey] = data
        }
        data.cacheExpiration = cacheTime
    }

    fun setData(dataKey: String, data: T) {
        var cacheData = cacheDataMap[dataKey]
        if (cacheData == null) {
            cacheData = CacheData()
            cacheDataMap[dataKey] = cacheData
        }
        cacheData.data = data
    }

}
