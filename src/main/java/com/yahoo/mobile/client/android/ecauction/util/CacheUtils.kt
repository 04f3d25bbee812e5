/*
 * Stores cached response strings in SharedPreferences, one file per CacheConfig, with each entry
 * next to a "<key>_timestamp" long written at the same moment. Reads compare that timestamp with
 * the config's expire period and return null once it has passed, without deleting the stale entry.
 * getCache and setCache use the fixed sub key "default" and take no lock. The *Synchronized
 * variants lock on the config constant itself, so they are serialised against one another for that
 * config, but not against getCache or setCache.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.util.concurrent.TimeUnit

/**
 * Disk cache of response strings, one preference file per [CacheConfig]. An entry older than its
 * config's expire period reads as missing. The *Synchronized functions keep many entries of one
 * config apart by a sub key and are safe to call from several threads.
 */
object CacheUtils {

    /**
     * Appended to an entry's key to name its write-time entry; restoreSynchronized relies on this
     * suffix to tell those keys apart from entries.
     */
    private const val TIMESTAMP_SUFFIX = "_timestamp"
    private const val DEFAULT_SUB_KEY = "default"

    /**
     * fileName must differ for each constant, because two configs sharing a file would read and
     * clear each other's entries.
     */
    enum class CacheConfig(
        val fileName: String,
        val expirePeriod: Long,
        /** A hit is handed out and refreshed in the background as well. */
        val isUsingOfflineCache: Boolean = false
    ) {
        CmsInfo("cache_cms_info", TimeUnit.MINUTES.toMillis(10)),
        DesignSellers("cache_design_sellers", TimeUnit.DAYS.toMillis(1)),
        MyAuctionCmsBanner("cache_my_auction_cms_banner", TimeUnit.HOURS.toMillis(1)),
        NevecCategory("cache_nevec_category", TimeUnit.DAYS.toMillis(1)),
        SellerTopListings("cache_seller_top_listings", TimeUnit.HOURS.toMillis(1)),
        Theme("cache_theme", TimeUnit.HOURS.toMillis(1)),
        ThemePromo("cache_theme_promo", TimeUnit.HOURS.toMillis(1)),
        TrendingHotKeywords("cache_trending_hot_keywords", TimeUnit.HOURS.toMillis(1)),

        // Caches of the older YQL client code.
        DesignSellerList("cache_design_seller_list", TimeUnit.DAYS.toMillis(1)),
        DiscoveryStream("cache_discovery_stream", TimeUnit.HOURS.toMillis(1)),
        HotLists("cache_hot_lists", TimeUnit.HOURS.toMillis(1)),
        ListingProducts("cache_listing_products", TimeUnit.HOURS.toMillis(1), true),
        PopularKeywords("cache_popular_keywords", TimeUnit.HOURS.toMillis(1)),
        SellerInfo("cache_seller_info", TimeUnit.HOURS.toMillis(1)),
        YapeePromo("cache_yapee_promo", TimeUnit.HOURS.toMillis(1)),
    }

    private fun preferences(config: CacheConfig): SharedPreferences =
        ContextRegistry.applicationContext.getSharedPreferences(config.fileName, Context.MODE_PRIVATE)

    /**
     * A timestamp of 0 means no write time was found. Otherwise the check is strict: for CmsInfo
     * (600000 ms), an entry written at t is still returned at t + 600000 and expired at t +
     * 600001.
     */
    private fun isExpired(config: CacheConfig, timestamp: Long): Boolean =
        timestamp == 0L || System.currentTimeMillis() - timestamp > config.expirePeriod

    private fun read(config: CacheConfig, subKey: String): String? {
        val preferences = preferences(config)
        // Expiry is checked before the string is read. An expired entry stays on disk until it is
        // overwritten, removed by writing null, or cleared with the whole file.
        if (isExpired(config, preferences.getLong(subKey + TIMESTAMP_SUFFIX, 0L))) return null
        return preferences.getString(subKey, null)
    }

    /**
     * Null content removes the entry and its timestamp together, so a later read finds nothing.
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun write(config: CacheConfig, subKey: String, content: String?) {
        preferences(config).edit().apply {
            if (content == null) {
                remove(subKey)
                remove(subKey + TIMESTAMP_SUFFIX)
            } else {
                putString(subKey, content)
                putLong(subKey + TIMESTAMP_SUFFIX, System.currentTimeMillis())
            }
        }.apply()
    }

    @JvmStatic
    fun getCache(config: CacheConfig): String? = read(config, DEFAULT_SUB_KEY)

    @JvmStatic
    fun setCache(config: CacheConfig, content: String?) = write(config, DEFAULT_SUB_KEY, content)

    /**
     * The lock is the enum constant, shared by every Synchronized call for the same config.
     */
    @JvmStatic
    fun getCacheSynchronized(config: CacheConfig, subKey: String): String? = synchronized(config) {
        read(config, subKey)
    }

    @JvmStatic
    fun setCacheSynchronized(config: CacheConfig, subKey: String, content: String?) = synchronized(config) {
        write(config, subKey, content)
    }

    /**
     * Hands every entry of [config] that has not expired to [restore].
     */
    @JvmStatic
    fun restoreSynchronized(config: CacheConfig, restore: (String) -> Unit) {
        // Every key without the suffix is an entry, including "default". Each goes through read,
        // so expired entries drop out through mapNotNull.
        val contents = synchronized(config) {
            preferences(config).all.keys
                .filterNot { it.endsWith(TIMESTAMP_SUFFIX) }
                .mapNotNull { read(config, it) }
        }
        // restore runs after the lock is released, so the callback does not hold it and may call
        // back into this object for the same config.
        contents.forEach(restore)
    }

    /**
     * Clears the whole preference file: the "default" entry written by setCache as well as every
     * sub-keyed entry.
     */
    @JvmStatic
    fun invalidateSynchronized(config: CacheConfig) = synchronized(config) {
        preferences(config).edit().clear().apply()
    }
}
