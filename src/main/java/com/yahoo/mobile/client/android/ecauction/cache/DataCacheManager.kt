/*
 * The base class for typed caches with two stores: single values under a cache-type key, and
 * per-type maps of values under a second data key. Subclasses write through the protected setters
 * and read through the getters. The getters return null for absent or expired entries and check
 * the stored value against the requested class. Entries expire DEFAULT_EXPIRE_TIME after their
 * last write unless a custom time was set.
 */
package com.yahoo.mobile.client.android.ecauction.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

abstract class DataCacheManager<T> {
    private val cacheDataMap: MutableMap<String, CacheData<T>> = ConcurrentHashMap()
    private val cacheDataMapContainerMap: MutableMap<String, CacheDataMapContainer<T>> = ConcurrentHashMap()

    companion object {
        // This sentinel is used by the setter overloads that take no time, and it leaves an
        // entry's existing expiry unchanged instead of being stored as an expiry.
        private const val INVALID_EXPIRE_TIME = -1L

        /**
         * Default expire time (24 hours)
         */
        val DEFAULT_EXPIRE_TIME = TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Throws a ClassCastException that names both classes when the stored value is not an instance
     * of dClass, rather than returning a value of the wrong type.
     */
    private fun castData(data: Any, dClass: Class<T>): T {
        if (dClass.isAssignableFrom(data.javaClass)) {
            return dClass.cast(data)!!
        } else {
            throw ClassCastException("Casting class: " + dClass.simpleName + " data class: " + data.javaClass.simpleName)
        }
    }

    /*
     * Clear all cache data
     */
    fun clearAllData() {
        cacheDataMap.clear()
        cacheDataMapContainerMap.clear()
    }

    /**
     * Removes the type key from both stores, so a key used for both single values and maps loses
     * both.
     */
    fun clearData(cacheTypeKey: String) {
        cacheDataMap.remove(cacheTypeKey)
        cacheDataMapContainerMap.remove(cacheTypeKey)
    }

    protected fun getCacheData(cacheTypeKey: String, dClass: Class<T>): T? {
        val cacheData = cacheDataMap[cacheTypeKey] ?: return null
        val data = cacheData.data
        return if (data != null) castData(data, dClass) else null
    }

    protected fun getMapCacheData(cacheTypeKey: String, dataKey: String, dClass: Class<T>): T? {
        val cacheDataMapContainer = cacheDataMapContainerMap[cacheTypeKey] ?: return null
        val data = cacheDataMapContainer.getData(dataKey)
        return if (data != null) castData(data, dClass) else null
    }

    protected fun setCacheData(cacheTypeKey: String, data: T) {
        setCacheData(cacheTypeKey, data, INVALID_EXPIRE_TIME)
    }

    protected fun setMapCacheData(cacheTypeKey: String, dataKey: String, data: T) {
        setMapCacheData(cacheTypeKey, dataKey, data, INVALID_EXPIRE_TIME)
    }

    protected fun setCacheData(cacheTypeKey: String, data: T, cacheTime: Long) {
        var cacheData = cacheDataMap[cacheTypeKey]
        if (cacheData == null) {
            cacheData = CacheData()
            // putIfAbsent keeps any entry another thread stored between the lookup and this call,
            // so both writes update the same CacheData.
            val prevCacheData = cacheDataMap.putIfAbsent(cacheTypeKey, cacheData)
            if (prevCacheData != null) {
                cacheData = prevCacheData
            }
        }
        // With the sentinel, an earlier custom expiry stays in force; otherwise the new time
        // applies from this write onward.
        if (cacheTime != INVALID_EXPIRE_TIME) {
            cacheData!!.cacheExpiration = cacheTime
        }
        cacheData!!.data = data
    }

    protected fun setMapCacheData(cacheTypeKey: String, dataKey: String, data: T, cacheTime: Long) {
        var cacheDataMapContainer = cacheDataMapContainerMap[cacheTypeKey]
        if (cacheDataMapContainer == null) {
            cacheDataMapContainer = CacheDataMapContainer()
            // This is the same putIfAbsent step as for single values, so concurrent first writes
            // to one type key share a single container.
            val prevCacheData = cacheDataMapContainerMap.putIfAbsent(cacheTypeKey, cacheDataMapContainer)
            if (prevCacheData != null) {
                cacheDataMapContainer = prevCacheData
            }
        }
        if (cacheTime != INVALID_EXPIRE_TIME) {
            cacheDataMapContainer!!.setCacheTime(dataKey, cacheTime)
        }
        cacheDataMapContainer!!.setData(dataKey, data)
    }

}
