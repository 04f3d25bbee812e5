/*
 * Holds shared shopping data as LiveData fields on one lazily created instance that callers read
 * and write directly. The taxonomy list set on taxonomyLevelOneAndTwo is turned into two lookup
 * maps by categoryId: one for top-level categories and one for their direct children. The
 * constructor adds permanent observers so both maps stay computed even when no screen observes
 * them.
 */
package com.yahoo.mobile.client.android.ecshopping.datamanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNightTimeSalesStatus
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ShpDataCacheManager private constructor() {
    companion object {
        // Double-checked locking singleton
        @Volatile
        private var sInstance: ShpDataCacheManager? = null

        /**
         * Renaming the JVM getter to instance() avoids a clash with the getInstance() function
         * below, which the default getter name would otherwise share.
         */
        @get:JvmName("instance")
        val instance: ShpDataCacheManager
            get() = getInstance()

        /**
         * The unlocked check skips locking once the instance exists; the check inside the lock
         * stops two threads that both saw null from each building one.
         */
        fun getInstance(): ShpDataCacheManager {
            sInstance ?: run {
                synchronized(ShpDataCacheManager::class.java) {
                    sInstance ?: run {
                        sInstance = ShpDataCacheManager()
                    }
                }
            }

            // Not null here, because both branches above leave sInstance set.
            return sInstance!!
        }
    }

    val storeUserCouponLiveData = MutableLiveData<ShpStoreCouponList?>()
    val shoppingUserUnusedCouponLiveData = MutableLiveData<ShpCouponList?>()
    val shoppingUserTotalRedeemedCouponLiveData = MutableLiveData<ShpCouponList?>()
    val productItemPromisesLiveData = MutableLiveData<ShpProductPromises>()
    val cartLiveData = MutableLiveData<ShpCartCount?>()
    val storeSellerEdmSubscriptionList = MutableLiveData<Set<String>?>()

    val creditCardADs = MutableLiveData<ShpCreditCardAds?>()
    val creditCardAD = MutableLiveData<ShpCreditCardAd?>()

    val coBrandedCardPromotions = MutableLiveData<ShpCoBrandedCardPromotionList?>()

    val taxonomyLevelOneAndTwo = MutableLiveData<List<ShpEgsTaxonomyCategory>?>()

    /**
     * The pair of categoryId to category
     */
    val taxonomyIdsLevelOne: LiveData<Map<String, ShpEgsTaxonomyCategory>> = taxonomyLevelOneAndTwo.map {
        // Entries with a null or empty id are dropped; on a duplicate id the later entry wins, so
        // [A(x), A(y)] gives {A -> y}. A null list gives an empty map.
        it?.filter { !it.categoryId.isNullOrEmpty() }?.associateBy { it.categoryId!! } ?: emptyMap()
    }

    /**
     * The pair of categoryId to category
     */
    val taxonomyIdsLevelTwo: LiveData<Map<String, ShpEgsTaxonomyCategory>> = taxonomyLevelOneAndTwo.map { list ->
        list
            ?.flatMap { it.children ?: emptyList() }
            ?.filter { !it.categoryId.isNullOrEmpty() }
            ?.associateBy { it.categoryId!! } ?: emptyMap()
    }

    /**
     * observeForever must be called on the main thread, hence Dispatchers.Main.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // Pre-cache the data
        scope.launch {
            // A mapped LiveData computes only while observed, so these never-removed observers
            // keep both maps filled.
            taxonomyIdsLevelOne.observeForever {
                // do nothing
            }

            taxonomyIdsLevelTwo.observeForever {
                // do nothing
            }
        }
    }

    val nightTimeSalesStatus = MutableLiveData(ShpNightTimeSalesStatus.NOT_READY)

    /**
     * False for NOT_READY or any other status.
     */
    fun hasNightTimeSalesData() = nightTimeSalesStatus.value == ShpNightTimeSalesStatus.HAS_DATA
}
