/*
 * Holds up to 120 categories in an in-memory LRU cache keyed by category id, filled from the disk
 * cache on first use and written back by saveToDisk. All entries must share one numeric timeframe.
 * Storing a category with a different timeframe first clears both the memory and disk caches.
 * Until a category has been stored, get returns null.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import androidx.collection.LruCache
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

object CategoryCacheManager {
    private val lruCache by lazy {
        LruCache<String, NevecCategory>(120)
    }

    /**
     * Stays null until put stores its first category, then records the timeframe shared by the
     * cached entries.
     */
    private var cachedCategoryTimeframe: Long? = null

    init {
        // Each stored JSON entry goes through put, so restored entries follow the same timeframe
        // check. Entries that fail to parse are skipped.
        CacheUtils.restoreSynchronized(CacheUtils.CacheConfig.NevecCategory) { cachedContent: String ->
            val category = GsonUtils.fromJson<NevecCategory>(cachedContent, ECSuperGsonRegistry.gson) ?: return@restoreSynchronized
            put(category)
        }
    }

    private fun checkTimeframe(timeframe: Long) {
        // When nothing has been cached yet, no timeframe has been recorded, so the first put never
        // invalidates.
        if (cachedCategoryTimeframe != null && cachedCategoryTimeframe != timeframe) {
            invalidate()
        }
    }

    private fun invalidate() {
        lruCache.evictAll()
        CacheUtils.invalidateSynchronized(CacheUtils.CacheConfig.NevecCategory)
    }

    fun get(categoryId: String): NevecCategory? {
        if (cachedCategoryTimeframe == null) {
            return null
        }
        return lruCache.get(categoryId)
    }

    /**
     * A category with no id, or with a missing or non-numeric timeframe, is ignored. Example: with
     * timeframe 5 cached, putting a category with "6" clears everything, then stores it under
     * timeframe 6.
     */
    fun put(category: NevecCategory) {
        val categoryId = category.categoryId ?: return
        val timeframe = category.timeframe ?: return
        val timeframeNumber = timeframe.toLongOrNull() ?: return
        checkTimeframe(timeframeNumber)
        if (categoryId.isNotEmpty()) {
            lruCache.put(categoryId, category)
            cachedCategoryTimeframe = timeframeNumber
        }
    }

    fun saveToDisk() {
        // The snapshot is a copy, so the loop does not iterate over the live cache. Each entry is
        // saved as JSON under its category id.
        lruCache.snapshot().forEach { (categoryId: String, category: NevecCategory) ->
            val content = category.toJson()
            CacheUtils.setCacheSynchronized(CacheUtils.CacheConfig.NevecCategory, categoryId, content)
        }
    }
}
