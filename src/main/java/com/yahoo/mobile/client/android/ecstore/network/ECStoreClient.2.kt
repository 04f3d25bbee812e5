package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.models.CoverImage
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

object ECStoreClient {
    private const val PLATFORM = "mall"

    private const val ECSTORE_ERROR = "api_error"

    suspend fun deleteProductFromCollection(productId: String): Boolean {
        // An empty id returns false before any network call, and no error event is logged.
        if (productId.isEmpty()) {
            return false
        }
        val cookies = StoAccountManager.instance.fullCookies
        // A store crumb is fetched before every delete; if it is null or empty the delete is never
        // sent and false is returned without logging.
        val storeCrumbModel = GraphQLRepository.getStoreCrumb(cookies)
        val storeCrumb = storeCrumbModel?.crumb

        if (storeCrumb.isNullOrEmpty()) {
            return false
        }
        val body = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb)
            .add("productId", productId)
            .build()
        val result = GraphQLRepository.deleteProductCollection(cookies, body)
        // A null result and a non-ok result are treated the same: both are logged as an api_error
        // and return false.
        if (result != null && result.isOk) {
            return true
        }
        YI13NTracker.logEvent(
            ECSTORE_ERROR,
            ECEventParams("product", "delete collection", "can't delete item into product collection",
                "error codes=undefined", "message=undefined", 0, 0, null)
        )
        return false
    }

    suspend fun deleteStoreFromCollection(storeId: String): Boolean {
        // An empty id returns false before any network call, and no error event is logged.
        if (storeId.isEmpty()) {
            return false
        }
        val cookies = StoAccountManager.instance.fullCookies
        // Same crumb precondition as deleteProductFromCollection: a missing crumb returns false
        // without logging.
        val storeCrumbModel = GraphQLRepository.getStoreCrumb(cookies)
        val storeCrumb = storeCrumbModel?.crumb

        if (storeCrumb.isNullOrEmpty()) {
            return false
        }
        val body = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb)
            .add("storeId", storeId)
            .build()
        val result = GraphQLRepository.deleteStoreCollection(cookies, body)
        // A null or non-ok result is logged as an api_error and returns false.
        if (result != null && result.isOk) {
            return true
        }
        YI13NTracker.logEvent(
            ECSTORE_ERROR,
            ECEventParams("store", "delete collection", "can't delete item from store collection",
                "error codes=undefined", "message=undefined", 0, 0, null)
        )
        return false
    }

    suspend fun getAllCartOrderItems(): List<CartOrderItem>? {
        val query = mutableMapOf<String, String>()
        // Only reviewable items are requested here, unlike the cartId and transactionId lookups,
        // which add no reviewable filter.
        query["reviewable"] = "1" // 固定只取 可評鑑order item
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.instance.fullCookies, query)
    }

    suspend fun getBrandsPromo(): PromoBrands? {
        // The result is returned unchanged; the checks below only report null data or an empty
        // stores list to Splunk.
        return GraphQLRepository.getBrandsPromo().also {
            if (it == null) {
                SplunkTracker.logWrongDataEvent("dsBrandsPromo", "null data")
            } else {
                if (it.stores.isNullOrEmpty()) {
                    SplunkTracker.logWrongDataEvent("dsBrandsPromo", it.toString())
                }
            }
        }
    }

    suspend fun getBrowsedSubCategories(): BrowsedSubCategories? {
        // Null data and a null browsedSubCategories are reported; an empty list is not reported.
        return GraphQLRepository.getBrowsedSubCategories(StoAccountManager.instance.fullCookies, BROWSED_SUB_CATEGORIES_SIZE_EXCEEDED, BROWSED_SUB_CATEGORIES_QUALIFIED_LIMIT).also {
            if (it == null) {
                SplunkTracker.logWrongDataEvent("browsedSubCategory", "null data")
            } else {
                if (it.browsedSubCategories == null) {
                    SplunkTracker.logWrongDataEvent("browsedSubCategory", it.toString())
                }
            }
        }
    }

    /**
     * top 3 ond category
     */
    private const val BROWSED_SUB_CATEGORIES_SIZE_EXCEEDED = 3
    /**
     * Passed to getBrowsedSubCategories together with the size constant above.
     */
    private const val BROWSED_SUB_CATEGORIES_QUALIFIED_LIMIT = 15

    suspend fun getCartOrderItemsByCartId(cartId: String): List<CartOrderItem>? {
        val query = mutableMapOf<String, String>()
        query["cartId"] = cartId
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.instance.fullCookies, query)
    }

    suspend fun getCartOrderItemsByTransactionId(transactionId: String): List<CartOrderItem>? {
        val query = mutableMapOf<String, String>()
        query["transactionId"] = transactionId
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.instance.fullCookies, query)
    }

    /**
     *  獲取 cart meta data，未登入或無資料時回傳 Carts.NOT_FOUND
     */
    suspend fun getCarts(): Carts {
        val manager = StoAccountManager.instance
        // Logged-out users get Carts.NOT_FOUND without any network call.
        if (manager.isNotLogin) {
            return Carts.NOT_FOUND
        }
        val cookies = manager.fullCookies
        // Any null from the repository is mapped to Carts.NOT_FOUND, so callers never receive null
        // from this method.
        return GraphQLRepository.getCarts(cookies) ?: Carts.NOT_FOUND
    }

    /**
     * 取得 category
     * @param categoryId 品類 id
     * @param useCache 是否先使用快取, true:有快取時直接回傳快取, false:直接向 server 取得.
     */
    suspend fun getCategory(categoryId: String, useCache: Boolean = false): Category? {
        if (useCache) {
            // With useCache, a cached value short-circuits the request; on a cache miss it falls
            // through to the server fetch below.
            PreferenceUtils.getCategoryDataCache(categoryId)?.let {
                return it
            }
        }
        // Only a non-null result refreshes the cache, so a failed fetch leaves any older cached
        // entry in place.
        return GraphQLRepository.getCategory(categoryId)?.also { category ->
            PreferenceUtils.setCategoryDataCache(categoryId, category.toString())
        }
    }

    /**
     * 取得 check in point
     */
    suspend fun getCheckInPoints(clientSiteId: String): CheckInPoints? {
        // The platform is always "mall", and the last argument is always null.
        return GraphQLRepository.getCheckInPoints(StoAccountManager.instance.fullCookies, clientSiteId, PLATFORM, null)
    }

    /**
     * 取得城市區域 id collection
     */
    suspend fun getCityDistrictCollection(): ECCityDistrictCollection? {
        // Delegates with false to the overload that takes a flag.
        return getCityDistrictCollection(false)
    }

    suspend fun getCouponFeeds(): CouponFeeds? {
        // Null data or an empty items list is reported to Splunk, and the result is still returned
        // as is.
        return GraphQLRepository.getRecommendedEcouponFeed(StoAccountManager.instance.fullCookies, null).also {
            if (it == null) {
                SplunkTracker.logWrongDataEvent("dsCouponFeeds", "null data")
            } else {
                if (it.items.isNullOrEmpty()) {
                    SplunkTracker.logWrongDataEvent("dsCouponFeeds", it.toString())
                }
            }
        }
    }

    /**
     * 取得 cover image
     */
    suspend fun getCoverImage(): CoverImage? {
        val builder = GraphQLBodyBuilder()
        // The request body is built with no fields added.
        return GraphQLRepository.getCoverImage(builder.build())
    }

}
