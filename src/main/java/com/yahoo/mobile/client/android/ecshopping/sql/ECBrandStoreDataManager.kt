/*
 * Keeps a local database cache of flagship brand stores and tracks its freshness with a preference
 * timestamp, where 0 means cleared or never filled. Every query first calls updateIfNeed. When the
 * cache has expired, it blocks on a network fetch of all brands, converts the categories to stores
 * and replaces the table, which stamps the current time. Network errors are logged rather than
 * thrown, so queries then return whatever rows remain. All database and network work is meant for
 * worker threads.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import android.annotation.SuppressLint
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategoryEgs
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Completable
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
object ECBrandStoreDataManager {

    @WorkerThread
    fun queryAllFlagshipStore(): List<ECBrandStore>? {
        // This may block on the network before reading when the cache is stale.
        updateIfNeed()
        return ECDataBase.getDataBase().brandStoreDao().queryAllFlagshipStore()
    }

    /* @param id brand store id */
    @WorkerThread
    fun queryBrandStore(id: Int): ECBrandStore? {
        updateIfNeed()
        return ECDataBase.getDataBase().brandStoreDao().queryBrandStore(id)
    }

    /* @param bsCid: brand store cid*/
    @WorkerThread
    fun queryBrandStore(partnerId: Int, bsCid: Int): ECBrandStore? {
        updateIfNeed()
        return ECDataBase.getDataBase().brandStoreDao().queryBrandStore(bsCid, partnerId)
    }

    @WorkerThread
    fun insert(brandStore: ECBrandStore?): Long =
        brandStore?.let { store ->
            ECDataBase.getDataBase().brandStoreDao().insertBrandStore(store)
        } ?: -1L

    @WorkerThread
    fun replaceAll(allFlagShipStore: List<ECBrandStore>?) {
            // A null or empty result leaves the old rows and the old timestamp in place.
            if (!allFlagShipStore.isNullOrEmpty()) {
            // clear sets the timestamp to 0, and only a successful insert sets it to now.
            clear()
            ECDataBase.getDataBase().brandStoreDao().insertBrandStores(allFlagShipStore)
            PreferenceUtils.setBrandStoreCacheTimestamp(System.currentTimeMillis())
        }
    }

    @WorkerThread
    fun clear() {
        ECDataBase.getDataBase().brandStoreDao().clear()
        PreferenceUtils.setBrandStoreCacheTimestamp(0)
    }

    @WorkerThread
    private fun updateIfNeed() {
        if (isValid()) {
            return
        }
        // blockingGet on a Completable returns the error instead of throwing it, and returns null
        // on success, so only failures are logged.
        ECShoppingClient.instance.getAllBrands()
            .map<List<ECBrandStore>> { eCategoryEgsList: List<ECCategoryEgs.Category> ->
                ECBrandStore.fromCategoryEgsList(
                    eCategoryEgsList)
            }
            .flatMapCompletable { brandStores: List<ECBrandStore> ->
                Completable.fromAction { replaceAll(brandStores) }
            }.blockingGet()?.also {
                YCrashManager.logHandledException(it)
            }
    }

    fun isValid(): Boolean {
        val lastUpdateTime = PreferenceUtils.getBrandStoreCacheTimestamp()
        if (lastUpdateTime == 0L) {
            return false
        }
        val expireMinutes = ShpConfigManager.getBrandCacheExpireTimeMinutes()
        // For example, a last update at 1,000,000 ms with a 30-minute expiry gives 2,800,000 ms.
        // The cache stays valid while the current time is below that value.
        val expireTime = lastUpdateTime + TimeUnit.MINUTES.toMillis(expireMinutes.toLong())
        return expireTime > System.currentTimeMillis()
    }
}
