package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonArray
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistoryManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.uimodels.AddonsCache
import com.yahoo.mobile.client.android.ecstore.uimodels.FreebiesCache
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

object ECStoreClient {

    private const val PROPERTY_STORE = "mall"
    private const val PROPERTY_STORE_IMAGE_SEARCH = "store"

    // cache system
    private var cachedAddons: AddonsCache? = null
    private var cachedFreebies: FreebiesCache? = null
    private var cachedTrophyProfile: ECTrophyProfile? = null
    private var cachedIsRecentBrowsedEnabled: Boolean = PreferenceUtils.isRecentBrowsedEnabled
    private val cachedCategoryTopStoresMap = mutableMapOf<String, List<CategoryTopStores.DetailedStore>>()



    private suspend fun getMyChallenges(
        bucket: String,
        pageSize: String
    ): ECTrophyChallenges? {
        // A logged-out user gets null instead of a query.
        return if (StoAccountManager.instance.isLogin) {
            GraphQLRepository.getMyTrophyChallenges(bucket, "degree", pageSize, "badge")
        } else null
    }











    internal suspend fun receiveCoupon(couponId: String): Boolean {
        // A logged-out user gets false without any request being made.
        if (StoAccountManager.instance.isNotLogin) {
            return false
        }

        val response = GraphQLRepository.receiveCoupon(
            StoAccountManager.instance.fullCookies, couponId, PROPERTY_STORE
        )
        // A null response counts as failure.
        return response?.isOk ?: false
    }

    private suspend fun getStoresForProducts(products: List<ECProduct>): List<ECProduct>? {
        if (products.isEmpty()) {
            return emptyList()
        }

        val storeIds = products.mapNotNull {
            it.storeIdOrNull
        }
        val stores = getStores(storeIds)?.store
        // If no store comes back, the result is an empty list instead of the unchanged products,
        // so callers lose every product.
        if (stores.isNullOrEmpty()) {
            return emptyList()
        }
        val storeMap = stores.associateBy {
            it.storeId
        }

        for (product in products) {
            // Products without a store id are skipped. A product whose id has no matching store
            // gets a null store.
            val storeId = product.storeIdOrNull ?: continue
            product.store = storeMap[storeId]
        }

        return products
    }


    private suspend fun searchProductsByIds(productIds: List<String>?): ECProducts? {
        // A null or empty id list returns null without making any request.
        if (productIds == null || productIds.isEmpty()) {
            return null
        }
        // Ids are sent as one comma-separated string.
        val productQuery = productIds.joinToString(",")
        return GraphQLRepository.searchProductsByProductIds(productQuery)
    }





    fun addRecentBrowsedProduct(product: ECProduct) {
        var canBeAdd = false
        val productStatus = product.productStatusType
        // Only status 1 or 2 counts as addable. Every other status is silently ignored.
        if (productStatus == 1 || productStatus == 2) {
            canBeAdd = true
        }
        // History is written only for a logged-in user with recent browsing enabled. The enabled
        // flag is read from preferences once, when this object is initialised.
        if (StoAccountManager.instance.isLogin && cachedIsRecentBrowsedEnabled && canBeAdd) {
            StoAccountManager.instance.activeAccount?.let {
                // Ids are stored under the active account's guid, and the object is also added to
                // the in-memory history.
                PreferenceUtils.addRecentBrowsedProductId(it.guid, product.productId)
                StoBrowsedHistoryManager.browsedProducts.add(product)
            }
        }
    }

    fun addRecentBrowsedStore(store: ECStore) {
        if (StoAccountManager.instance.isLogin && cachedIsRecentBrowsedEnabled) {
            StoAccountManager.instance.activeAccount?.let {
                PreferenceUtils.addBrowsedStoreId(it.guid, store.storeId)
                StoBrowsedHistoryManager.browsedStores.add(store)
            }
        }
    }

    /**
     * Both preferences and in-memory history are cleared, for products and for stores.
     */
    fun clearRecentBrowsedData() {
        clearRecentBrowsedProduct()
        clearRecentBrowsedStore()
    }

    suspend fun batchDeleteProductFromCollection(productIds: List<String>): Boolean {
        if (productIds.isEmpty()) return false

        var status = false
        // delete in chunks of 20 ids per request
        val productChunks = productIds.chunked(20)
        for (items in productChunks) {
            val productQuery = items.joinToString(",")
            status = deleteProductFromCollection(productQuery)
            if (!status) {
                YI13NTracker.logEvent(
                    "api_error",
                    ECEventParams(
                        "product",
                        "batch delete collection",
                        "can't batch delete item from product collection",
                        "error codes=undefined",
                        "message=undefined",
                        0,
                        0,
                        null
                    )
                )
            }
        }

        // Only the last chunk's result is returned, so an earlier failure followed by a successful
        // last chunk still yields true.
        return status
    }

    suspend fun batchInsertCartItems(batchProducts: JsonArray): Boolean {
        if (batchProducts.size() < 1) return false

        val cookies = StoAccountManager.instance.fullCookies
        // A missing crumb becomes an empty string, and the check below turns that into an early
        // false before any insert request is sent.
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: ""
        if (storeCrumb.isEmpty()) return false

        val requestBody = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb)
            .add("property", PROPERTY_STORE)
            .add("batchProduct", batchProducts)
            .build()
        val response = GraphQLRepository.batchInsertCartItem(cookies, requestBody)

        return if (response?.isOk == true) {
            // The cart collection is refreshed only after a successful insert. A failed insert is
            // logged and leaves the cart untouched.
            StoCollectionManager.cartCollection.refresh()
            true
        } else {
            YI13NTracker.logEvent(
                "api_error",
                ECEventParams(
                    "cart",
                    "updateItem",
                    "can't update item from shopping cart",
                    "error codes=undefined",
                    "message=undefined",
                    0,
                    0,
                    null
                )
            )
            false
        }
    }

    /**
     * Only addons, freebies and the trophy profile are reset. The category top-stores map and the
     * recent-browsed flag are kept.
     */
    fun clearCache() {
        cachedAddons = null
        cachedFreebies = null
        cachedTrophyProfile = null
    }

    private fun addStoreIconUrl(stores: List<ECStore>, diggerFeed: DiggerFeed) {
        val iconUrls = arrayListOf<String>()
        val sampleStoreIds = diggerFeed.content?.crossPromotion?.sampleStoreIds.orEmpty()
        // Icons follow the order of sampleStoreIds, and ids are matched without regard to case. A
        // matched store with no icon adds an empty string, which keeps the positions lined up.
        for (storeId in sampleStoreIds) {
            stores.forEach { store ->
                if (storeId.equals(store.storeId, ignoreCase = true)) {
                    iconUrls.add(store.iconUrl ?: "")
                }
            }
        }

        // If nothing matched, the icon list already on the feed is left as it was rather than
        // cleared.
        if (iconUrls.isNotEmpty()) {
            diggerFeed.content?.crossPromotion?.sampleStoreIconUrls = iconUrls
        }
    }

    private fun clearRecentBrowsedProduct() {
        PreferenceUtils.removeAllRecentBrowsedProductId()
        StoBrowsedHistoryManager.browsedProducts.clear()
    }

    private fun clearRecentBrowsedStore() {
        PreferenceUtils.removeAllRecentBrowsedStoreId()
        StoBrowsedHistoryManager.browsedStores.clear()
    }

}
