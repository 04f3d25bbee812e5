/*
 * Keeps one process-wide set of LiveData holders for shopping data such as coupons, cart count,
 * wish list ids and taxonomy, so screens share the latest posted values. Callers reach it through
 * getInstance or instance, which lazily builds a single object with double-checked locking.
 * Taxonomy data is posted into taxonomyLevelOneAndTwo, and two derived maps index it by category
 * id. The init block observes both maps forever, so they stay computed even when nothing else
 * observes them.
 */
package com.yahoo.mobile.client.android.ecshopping.datamanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.yahoo.mobile.client.android.ecshopping.models.sas.CartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores
import com.yahoo.mobile.client.android.ecshopping.models.sas.CreditCardAD
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.models.store.CoBrandedCardPromotions
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ECDataCacheManager private constructor() {

    val storeUserCouponLiveData = MutableLiveData<StoreCoupons>()

    val shoppingUserUnusedCouponLiveData = MutableLiveData<ECCouponList>()

    val shoppingUserTotalRedeemedCouponLiveData = MutableLiveData<ECCouponList>()

    val collectionStores = MutableLiveData<CollectionStores>()

    val productItemPromisesLiveData = MutableLiveData<ProductPromises>()

    val wishListProductIdListLiveData = MutableLiveData<Set<String>>()

    val cartLiveData = MutableLiveData<CartCount>()

    val storeSellerEdmSubscriptionList = MutableLiveData<Set<String>>()

    val creditCardADs = MutableLiveData<CreditCardADs>()

    val creditCardAD = MutableLiveData<CreditCardAD>()

    val coBrandedCardPromotions = MutableLiveData<CoBrandedCardPromotions>()

    val taxonomyLevelOneAndTwo = MutableLiveData<List<EgsTaxonomyCategory>>()
    /**
     * Keys each top-level category by its categoryId and drops entries whose id is null or empty.
     * A null list gives an empty map, and for duplicate ids the last entry wins.
     */
    val taxonomyIdsLevelOne: LiveData<Map<String, EgsTaxonomyCategory>> = taxonomyLevelOneAndTwo.map {
        it?.filter { !it.categoryId.isNullOrEmpty() }?.associateBy { it.categoryId!! } ?: emptyMap()
    }
    val taxonomyIdsLevelTwo: LiveData<Map<String, EgsTaxonomyCategory>> = taxonomyLevelOneAndTwo.map {
        // Flattens the children of every top category, so two parents with three children each
        // yield up to six entries.
        it?.flatMap { it.children.orEmpty() }
            ?.filter { !it.categoryId.isNullOrEmpty() }
            ?.associateBy { it.categoryId!! } ?: emptyMap()
    }

    /**
     * The Main dispatcher matters because observeForever must run on the main thread.
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // this will start the ongoing LiveData computation which is needed for the map above to work
        scope.launch {
            taxonomyIdsLevelOne.observeForever {}
            taxonomyIdsLevelTwo.observeForever {}
        }
    }

    companion object {
        @Volatile
        private var sInstance: ECDataCacheManager? = null

        @get:JvmName("instance")
        val instance: ECDataCacheManager
            get() = getInstance()

        @JvmStatic
        fun getInstance(): ECDataCacheManager {
            if (sInstance == null) {
                synchronized(ECDataCacheManager::class.java) {
                    if (sInstance == null) {
                        sInstance = ECDataCacheManager()
                    }
                }
            }
            return sInstance!!
        }
    }
}
