package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.models.ECStores
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.StoTrophyEvaluationRequest
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivity
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.models.YouMightLikeProducts
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

object ECStoreClient {

    // Top stores per category, kept in memory across calls
    private val cachedCategoryTopStoresMap = mutableMapOf<String, List<CategoryTopStores.DetailedStore>>()

    suspend fun getReviewableCartOrderItems(): List<CartOrderItem>? {
        // Filters for items that are reviewable and not yet reviewed.
        val item = mutableMapOf<String, String>()
        item["hasReview"] = "0"
        item["reviewable"] = "1"
        val response = GraphQLRepository.getReviewItemsByOrder(StoAccountManager.getInstance().getFullCookies(), item)
        return response
    }

    suspend fun getSlingstoneProductsStream(
        @androidx.annotation.IntRange(from = 0, to = 199) start: Int,
        @androidx.annotation.IntRange(from = 1, to = 200) count: Int,
    ): YouMightLikeProducts? {
        var p13n = "ga"
        var adUnit = "mobileNativeAds"
        // The first matching bucket wins. Bucket 3 changes only the ad unit and keeps p13n as
        // "ga".
        when {
            StoFeatureControlUtils.isP13nTest1Bucket() -> p13n = "bucket1"
            StoFeatureControlUtils.isP13nTest2Bucket() -> p13n = "bucket2"
            StoFeatureControlUtils.isP13nTest3Bucket() -> adUnit = "mobileNativeAdsBucket1"
        }

        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        val response = StoreApiRepository.getStreamWithAds(
            fullCookies,
            p13n,
            start,
            count,
            "discovery",
            null,
            null,
            adUnit,
            "4,8,12,16,20,24,28,32,36,40,44,48,52,56,60,64,68,72,76,80,84,88,92,96,100,104,108,112,116,120,124,128,132,136,140,144,148,152,156,160,164,168,172,176,180,184,188,192,196,200",
            15
        )
        return response
    }

    suspend fun getSnapup(): ECSnapup? {
        val response = GraphQLRepository.getDiscoverySnapup()
        // The null branch comes first so the second branch can read response.items without a null
        // check. Both only log; the response is still returned as is.
        when {
            response == null -> SplunkTracker.logWrongDataEvent("dsSnapUp", "null data")
            response.items.isNullOrEmpty() -> SplunkTracker.logWrongDataEvent("dsSnapUp", response.toString())
        }
        return response
    }

    suspend fun getStoreCategory(categoryId: String, keyword: String): ECStoreCategory? {
        // Both values are required. An empty one returns null without a request.
        if (categoryId.isEmpty() || keyword.isEmpty()) {
            return null
        }
        val response = GraphQLRepository.getStoreCategory(categoryId, keyword)
        return response
    }

    suspend fun getStoreCollections(page: Int? = null, pageSize: Int? = null, streamOnly: Boolean): StoreCollections? {
        // Collections need a signed-in account. Signed-out callers get null without a network
        // call.
        if (StoAccountManager.getInstance().isNotLogin()) {
            return null
        }
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        // Passing false sends null rather than "false", so the filter is left out of the request.
        val streamStatus = if (streamOnly) "true" else null
        val response = GraphQLRepository.getStoreCollections(fullCookies, page, pageSize, streamStatus)
        return response
    }

    suspend fun getStoreCollectionsLite(): StoreCollections? {
        if (StoAccountManager.getInstance().isNotLogin()) {
            return null
        }
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        // A single page of up to 200 stores, with no further paging.
        val response = GraphQLRepository.getStoreCollectionsLite(fullCookies, currentPage = 1, collectionSize = 200)
        // An empty or null collection list is logged but still returned to the caller.
        when {
            response == null -> SplunkTracker.logWrongDataEvent("favoriteStores", "null data")
            response.collections.isNullOrEmpty() -> SplunkTracker.logWrongDataEvent("favoriteStores", response.toString())
        }
        return response

    }

    suspend fun getStoreCoupons(storeId: String, offset: Int, limit: Int): StoreCoupons? {
        if (storeId.isEmpty()) return null
        // Non-positive limits return null before any request. Offset is passed through as given.
        if (limit < 1) return null
        val response = GraphQLRepository.getEcouponActivityList(storeId, "OnGoing", "mall", offset, limit)
        return response
    }

    suspend fun getStoreReviews(transactionId: String, storeId: String): MyReviews? {
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        val item = mutableMapOf<String, String>()
        item["targetType"] = "store"
        item["transactionId"] = transactionId
        item["storeId"] = storeId
        val response = GraphQLRepository.getMyReviews(fullCookies, item)
        return response
    }

    suspend fun getStores(ids: List<String>): ECStores? {
        // An empty id list becomes an empty string and is still sent.
        val idStr = ids.joinToString(",")
        val response = GraphQLRepository.getStores(idStr)
        return response
    }

    suspend fun getStoresCoupons(ids: List<String>, offset: Int, limit: Int): List<StoreCouponActivity>? {
        // An empty id list returns null rather than an empty list.
        if (ids.isEmpty()) return null
        if (limit < 1) return null
        val response = GraphQLRepository.getEcouponActivityList(ids, "OnGoing", "mall", offset, limit)
        return response
    }

    suspend fun getSubCategories(categoryId: String, fromCache: Boolean): List<Category>? {
        if (fromCache) {
            val savedCategories = PreferenceUtils.getSubCategoryCache(categoryId)
            // A saved entry is returned even if it is an empty list. Only a null cache falls
            // through to the network.
            if (savedCategories != null) {
                return savedCategories
            }
        }

        val response = GraphQLRepository.getSubCategories(categoryId)
        val categories = response?.categories
        if (categories.isNullOrEmpty()) {
            return null
        }
        // Only non-empty results are written to the preference cache, stored as the response's
        // string form.
        PreferenceUtils.setSubCategoryCache(categoryId, response.toString())
        return categories
    }

    suspend fun getTopFiveStore(fromCache: Boolean): CategoryTopStores? {
        val topFiveStoreCategories = PreferenceUtils.getCategoryPersonalization()
            ?.takeIf { it.isNotEmpty() } ?: run {
            // Fallback category ids, used when the personalization preference is null or an empty
            // list.
            listOf("152981801", "152982533", "152983413", "152982144")
        }
        return getTopFiveStoreByCategory(topFiveStoreCategories, fromCache)
    }

    suspend fun getTopFiveStoreByCategory(categoryIds: List<String>, fromCache: Boolean): CategoryTopStores? {
        if (StoAccountManager.getInstance().isNotLogin() || categoryIds.isEmpty()) {
            return null
        }

        val categoriesToGetTopStore = mutableListOf<String>()
        val topFiveStoreMap = mutableMapOf<String, List<CategoryTopStores.DetailedStore>>()
        if (fromCache) {
            categoriesToGetTopStore.addAll(categoryIds)
        } else {
            // Ids with a cached list go straight into the result. Only the rest are joined into
            // one request, e.g. ["a","b"] with "a" cached sends just "b".
            categoryIds.forEach { categoryId ->
                val cachedDetailedStoreList = cachedCategoryTopStoresMap[categoryId]
                if (cachedDetailedStoreList.isNullOrEmpty()) {
                    categoriesToGetTopStore.add(categoryId)
                } else {
                    topFiveStoreMap[categoryId] = cachedDetailedStoreList
                }
            }
        }

        // When fromCache is true every requested id is fetched here and the in-memory map is
        // skipped; only when it is false are ids with a non-empty cached list served from memory.
        if (categoriesToGetTopStore.isNotEmpty()) {
            val ids = categoriesToGetTopStore.joinToString(",")
            val fullCookies = StoAccountManager.getInstance().getFullCookies()
            val topFiveStores = GraphQLRepository.getTopFiveStoresForCategories(fullCookies, ids)
            // Without a fetched map the response is returned as it came
            topFiveStores?.categoryTopStoresMap?.forEach { (categoryId, detailedStoreList) ->
                if (!detailedStoreList.isNullOrEmpty()) {
                    cachedCategoryTopStoresMap[categoryId] = detailedStoreList
                    topFiveStoreMap[categoryId] = detailedStoreList
                }
            } ?: return topFiveStores
            return CategoryTopStores(topFiveStoreMap)
        }

        return CategoryTopStores(topFiveStoreMap)
    }

    suspend fun getTopProductsForCategory(categoryId: String, count: Int, excludeStoreIds: String?): ECProducts? {
        val item = mutableMapOf<String, String>()
        item["categoryId"] = categoryId
        item["sortBy"] = "sc_salerank7"
        item["count"] = count.toString()

        // The exclusion filter is added only when non-empty, so an empty string behaves like null.
        if (!excludeStoreIds.isNullOrEmpty()){
            item["excludeStoreIds"] = excludeStoreIds
        }

        val response = searchProducts(item)
        return response
    }

    suspend fun getTrophyEvaluation(request: StoTrophyEvaluationRequest?): TrophyEvaluation? {
        // The crumb is requested before the request null check, so a call is made even when
        // request is null. An empty or missing crumb returns null.
        val storeCrumb = GraphQLRepository.getStoreCrumb(StoAccountManager.getInstance().getFullCookies())?.crumb
        if (storeCrumb.isNullOrEmpty() || request == null) {
            return null
        }

        val jsonBody = request.toJson()
        val response = GraphQLRepository.getTrophyEvaluation(jsonBody, storeCrumb)
        return response
    }

}
