/*
 * Holds one shared DataCacheManager for each cached collection, each tagged with its own
 * CacheDataType. The first type argument is the whole collection model and the second is the item
 * type that is added or removed. Callers reach the caches through this object, as the store
 * removal code does with both store caches.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager

import com.yahoo.mobile.client.android.ecstore.datamanager.impl.DataCacheManager
import com.yahoo.mobile.client.android.ecstore.models.Cart
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections

object ECDataCacheManager {
    /**
     * Both store caches use the same types and differ only in their CacheDataType, so a removal
     * has to be applied to each one separately.
     */
    val collectionStoreIds = DataCacheManager<StoreCollections, StoreCollection>(
            CacheDataType.COLLECTION_STORE_IDS)

    val collectionStores = DataCacheManager<StoreCollections, StoreCollection>(
            CacheDataType.COLLECTION_STORE)

    val collectionProducts = DataCacheManager<ProductCollections, ECProduct>(
            CacheDataType.PRODUCT_COLLECTION_ID_LIST)

    val shoppingCartList = DataCacheManager<Carts, Cart>(
            CacheDataType.SHOPPING_CART_LIST)

    /**
     * The collection and item types are both ECTrophyProfile, so the single profile is both the
     * cached data and the item.
     */
    val trophyProfile = DataCacheManager<ECTrophyProfile, ECTrophyProfile>(
            CacheDataType.TROPHY_PROFILE)

    val recentBrowsedStore = DataCacheManager<ECBrowsedStores, ECStore>(
            CacheDataType.RECENT_BROWSED_STORE)

    val recentBrowsedProduct = DataCacheManager<ECBrowsedProducts, ECProduct>(
            CacheDataType.RECENT_BROWSED_PRODUCT)

    /**
     * Available data cache type identifies the different manager of the data cache
     */
    enum class CacheDataType {
        // DataChangedListener receives one of these values to show which cache fired the change.
        SHOPPING_CART_LIST,
        COLLECTION_STORE,
        RECENT_BROWSED_STORE,
        RECENT_BROWSED_PRODUCT,
        COLLECTION_STORE_IDS,
        PRODUCT_COLLECTION_ID_LIST,
        TROPHY_PROFILE,
    }

    /**
     * Available data change type identifies the behavior of the data change
     */
    enum class DataChangeType {
        /**
         * These values are separate from ECDataStatusManager.DataChangeType, which has UPDATE
         * instead of the data-set values below. The two enums cannot be used in place of each
         * other.
         */
        INSERT,
        REMOVE,
        REPLACE_DATA_SET,
        CLEAR_DATA_SET,
    }
}
