/*
 * Keeps a local Room cache of brands, kept fresh by a timestamp stored in preferences. Each query
 * first calls updateIfNeed, which checks isValid. When the timestamp is 0 or past the configured
 * expiry, it fetches all brands over the network and replaces the table before the read. clear
 * zeroes the timestamp, which forces a refetch on the next query.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Note: The methods in this class executes IO operations and thus will block on the current thread until the operation
 * is complete. Therefore, you should always call the methods in this class from a non-main thread.
 */
object ShpBrandDataManager {

    @WorkerThread
    fun clear() {
        val dao: ShpBrandDao = ShpDatabase.getDataBase().brandDao()
        dao.clear()
        // A zero timestamp makes isValid false, so the next query reloads from the network.
        ShpPreferenceUtils.setBrandCacheTimestamp(0)
    }

    @WorkerThread
    fun insert(brand: ShpBrand?): Long {
        // A null brand returns -1 without touching the database.
        if (brand == null) return -1
        val dao: ShpBrandDao = ShpDatabase.getDataBase().brandDao()
        return dao.insertBrand(brand)
    }

    /**
     * The arguments are swapped here to match the DAO's (catId, catLevel) order. Unlike the id
     * lookup, this query does not filter out disabled brands.
     */
    @WorkerThread
    fun queryBrand(catLevel: Int, catId : Int): ShpBrand? {
        // When the cache is stale, this blocks on a network fetch before reading.
        updateIfNeed()
        val brandDao: ShpBrandDao = ShpDatabase.getDataBase().brandDao()
        return brandDao.queryBrand(catId, catLevel)
    }

    @WorkerThread
    fun queryAllFlagships(): List<ShpBrand> {
        updateIfNeed()
        val dao: ShpBrandDao = ShpDatabase.getDataBase().brandDao()
        return dao.queryAllFlagships()
    }

    @WorkerThread
    fun queryBrand(id : Int): ShpBrand? {
        updateIfNeed()
        val brandDao: ShpBrandDao = ShpDatabase.getDataBase().brandDao()
        return brandDao.queryBrand(id)
    }

    @WorkerThread
    private fun updateIfNeed() {
        if (isValid) return
        // Any failure is logged and swallowed, so the query then reads whatever rows already
        // exist, which may be stale or none.
        runBlocking{
            try {
                val getAllBrandsV2 = ShpShoppingClient.getInstance().getAllBrandsV2()
                val shpBrands: List<ShpBrand> = ShpBrand.fromCategoryBrandList(getAllBrandsV2)
                replaceAll(shpBrands)
            } catch (ex: Throwable) {
                YCrashManager.logHandledException(ex)
            }
        }
    }

    @WorkerThread
    fun replaceAll(brands: List<ShpBrand>?) {
        // A null or empty list changes nothing: the old rows stay and the timestamp is not
        // refreshed, so the next query fetches again.
        if (brands.isNullOrEmpty()) return

        // clear also zeroes the timestamp, which is set again only after the insert.
        clear() //clear first.

        ShpDatabase.getDataBase().brandDao().insertBrands(brands)
        ShpPreferenceUtils.setBrandCacheTimestamp(System.currentTimeMillis())
    }

    /**
     * Check brand cache timestamp is valid.
     */
    val isValid: Boolean
        get() {
            val cacheTimestamp: Long = ShpPreferenceUtils.getBrandCacheTimestamp()
            // Zero means the cache was never filled or was cleared.
            if (cacheTimestamp == 0L) return false
            // For example, a 60-minute setting gives 3,600,000 ms, so a cache written at time T is
            // valid until just before T + 3,600,000.
            val bundleCacheExpirationTime: Long = TimeUnit.MINUTES.toMillis(ShpConfigManager.getBrandCacheExpireTimeMinutes().toLong())
            return cacheTimestamp + bundleCacheExpirationTime > System.currentTimeMillis()
        }
}
