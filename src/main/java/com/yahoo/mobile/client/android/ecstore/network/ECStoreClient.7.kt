package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.StoSearchUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

/**
 * Singleton, so the cached trophy profile is shared by every caller in the process.
 */
object ECStoreClient {

    private var cachedTrophyProfile: ECTrophyProfile? = null

    suspend fun getTrophyProfile(skipCache: Boolean): ECTrophyProfile? {
        // Logged-out users get null without a request, and the cache is left untouched.
        if (StoAccountManager.getInstance().isNotLogin) return null

        // Passing skipCache treats the cache as empty and forces a fetch, but a successful fetch
        // still refreshes the cache.
        val result = if (!skipCache) cachedTrophyProfile else null
        // One timestamp serves both the expiry check and the stamp on the new profile, so a fresh
        // entry's age starts at this moment.
        val cachedAt = System.currentTimeMillis()
        if (result == null || result.isExpired(cachedAt)) {
            val trophyProfile = GraphQLRepository.getMyTrophyProfile(null)
            // A failed fetch keeps the earlier cached profile, which may be expired, and this call
            // returns null.
            if (trophyProfile == null) {
                SplunkTracker.logWrongDataEvent("myTrophyProfile", "null data")
            } else {
                trophyProfile.cachedAt = cachedAt
                cachedTrophyProfile = trophyProfile
            }
            return trophyProfile
        }

        return result
    }

    suspend fun getUserCoupons(offset: Int, limit: Int): Coupons? {
        if (StoAccountManager.getInstance().isNotLogin) return null
        return GraphQLRepository.getCoupons("WaitActivateAndActivate", offset, limit, "mall")
    }

    suspend fun getViewAlsoView(targetItemId: String, limit: Int): MNCPrismResult? {
        // An empty item id returns null without calling the recommendation API.
        if (targetItemId.isEmpty()) return null
        val body = StoreApiRepository.getRecommendedItems(targetItemId, "vv", 0, limit)
            ?: return null
        // Any parse failure is logged and turned into null, so callers see null both for no
        // response and for an unreadable body.
        return try {
            StoSearchUtils.getPrismResultParser().parseV2(body.byteStream())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ECSuperFlurryTracker.logHandledException(throwable)
            return null
        }
    }

    suspend fun insertCheckInPoints(storeId: String): CheckInPoints? {
        val accountMgr = StoAccountManager.getInstance()
        return GraphQLRepository.getCheckInPoints(accountMgr.fullCookies, storeId, "mall", "true")
    }

    suspend fun insertItemIntoCart(
            storeId: String, cartNumber: String, productId: String,
            itemId: String, addonProductIds: String?): Boolean {
        val accountMgr = StoAccountManager.getInstance()
        val cookies = accountMgr.fullCookies
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        // Writes need a store crumb, so without one no cart request is sent and the call reports
        // failure.
        if (storeCrumb.isNullOrEmpty()) return false

        // build the body
        val bodyBuilder = GraphQLBodyBuilder()
                .add("storeCrumb", storeCrumb)
                .add("cartNumber", cartNumber)
                .add("productId", productId)
                .add("specId", itemId)
                .add("storeId", storeId)
        // The addon field is left out of the body entirely when null, rather than sent empty.
        if (addonProductIds != null) bodyBuilder.add("addonProductIds", addonProductIds)
        val body = bodyBuilder.build()

        // add item to the shopping cart
        val response = GraphQLRepository.insertCartItem(cookies, body)
        if (response != null && response.isOk) {
            // add to cart successfully, refresh cart collection
            val cartColl = StoCollectionManager.getCartCollection()
            // The cart collection is refreshed only after a successful insert, so a failed insert
            // leaves it unchanged.
            cartColl.refresh()
            return true
        }
        YI13NTracker.logEvent("api_error",
                ECEventParams("cart", "deleteItem",
                        "can't delete item from shopping cart",
                        "error codes=undefined", "message=undefined", 0, 0, null))
        return false
    }

    suspend fun insertProductComment(productId: String, content: String): ProductComment? {
        val accountMgr = StoAccountManager.getInstance()
        val cookies = accountMgr.fullCookies
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        // A missing crumb returns null, while a failed post throws below, so callers must handle
        // both.
        if (storeCrumb.isNullOrEmpty()) return null

        // build the body
        val data = JsonObject().apply {
            // The comment content travels as a JSON string inside the jsonData field, not as
            // separate fields.
            addProperty("content", content)
            addProperty("commentType", "User")
        }.toString()
        val body = GraphQLBodyBuilder()
                .add("targetType", "review").add("targetId", productId)
                .add("jsonData", data)
                .add("storeCrumb", storeCrumb)
                .build()

        // post the comment
        return checkNotNull(GraphQLRepository.insertProductComment(cookies, body)) {
            "insertProductComment failed"
        }
    }

    suspend fun insertProductIntoCollection(productId: String): StoreApiResponse<InsertCollectionResult>? {
        if (productId.isEmpty()) return null

        val accountMgr = StoAccountManager.getInstance()
        val cookies = accountMgr.fullCookies
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        if (storeCrumb.isNullOrEmpty()) return null

        // build the body
        val body = GraphQLBodyBuilder()
                .add("storeCrumb", storeCrumb).add("productId", productId)
                .build()

        // add item to product collection
        val response = GraphQLRepository.insertProductCollection(cookies, body)
        // A failed response is logged and still returned, so callers must check isOk themselves.
        if (response == null || !response.isOk) {
            YI13NTracker.logEvent("api_error",
                    ECEventParams("product", "insert collection",
                            "can't insert item into product collection",
                            "error codes=undefined", "message=undefined", 0, 0, null))
        }
        return response
    }

}
