package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistoryManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ECYDHLData
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaRequestBody
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaResult
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel
import com.yahoo.mobile.client.android.ecstore.search.StoSearchProductStrategy
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

object ECStoreClient {
    private var cachedTrophyProfile: ECTrophyProfile? = null

    suspend fun insertProductReview(
        targetId: String,
        reactionValue: String,
        content: String? = null
    ): String? {
        val cookies = StoAccountManager.instance.fullCookies
        // Every write needs a store crumb. A missing crumb and an empty crumb both stop the call
        // with null before any request is sent.
        val crumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: return null
        if (crumb.isEmpty()) return null

        val builder = GraphQLBodyBuilder()
            .add("targetType", "review")
            .add("targetId", targetId)
            .add("reaction", reactionValue)
            .add("storeCrumb", crumb)

        // The content field is left out of the body when it is null or empty, rather than sent as
        // an empty value.
        if (!content.isNullOrEmpty()) {
            builder.add("content", content)
        }

        val body = builder.build()

        return GraphQLRepository.addReaction(cookies, body)
    }

    suspend fun insertStoreIntoCollection(subsiteId: String): StoreApiResponse<InsertCollectionResult>? {

        // An empty subsiteId returns null before any crumb is fetched.
        if (subsiteId.isEmpty()) return null

        val cookies = StoAccountManager.instance.fullCookies

        val crumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: return null
        if (crumb.isEmpty()) return null

        val requestBody = GraphQLBodyBuilder()
            .add("storeCrumb", crumb)
            .add("storeId", subsiteId)
            .build()

        val response = GraphQLRepository.insertStoreCollection(cookies, requestBody)
        // A failed insert is logged as an api_error, but the response, which may be null or
        // non-ok, is still returned. Callers must check isOk themselves.
        if (response == null || !response.isOk) {
            YI13NTracker.logEvent(
                "api_error", ECEventParams(
                    screenName = "store",
                    actionType = "insert collection",
                    msg = "can't insert item into store collection",
                    errorCodes = "error codes=undefined",
                    errorMsg = "message=undefined"
                )
            )
        }
        return response
    }

    suspend fun insertStoreReview(
        transactionId: String?,
        subsiteId: String?,
        deliverRate: Int,
        storeQuality: Int,
        orderReview: String?
    ): MyReview? {
        val cookies = StoAccountManager.instance.fullCookies
        val crumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: return null
        if (crumb.isEmpty()) return null

        val requestBody = GraphQLBodyBuilder()
            .add("comment", orderReview)
            .add("deliverScore", deliverRate.toString())
            .add("serviceScore", storeQuality.toString())
            .add("storeId", subsiteId)
            .add("transactionId", transactionId)
            .add("storeCrumb", crumb)
            .build()

        val response = GraphQLRepository.addStoreReview(cookies, requestBody)
        // A null or non-ok response returns null. On success the MyReview is built from the
        // caller's own arguments, not from anything in the response body.
        if (response == null || !response.isOk) {
            return null
        }

        // Scores are sent to the server as strings but kept as Ints here. For example, deliverRate
        // 5 goes out as "5" and is stored as 5.
        return MyReview(
            transactionId = transactionId,
            storeId = subsiteId,
            comment = orderReview,
            deliverScore = deliverRate,
            serviceScore = storeQuality
        )
    }

    suspend fun insertYDHTLog(): Boolean {

        // A logged-out user, or a logged-in user with no active account, returns false without
        // sending anything.
        if (StoAccountManager.instance.isNotLogin) return false

        val account = StoAccountManager.instance.activeAccount ?: return false
        val yid = account.yid
        val ydhtLog = ECYDHLData.Factory().create(yid)
        val body = ydhtLog.toJson()
        val response = GraphQLRepository.insertYDHTLog(body)
        // A null response counts as failure.
        return response?.isSuccess == true
    }

    /**
     * Does nothing when logged out. The stored id is removed under the account guid first, then
     * the product is dropped from the in-memory history.
     */
    fun removeRecentBrowsedProduct(product: ECProduct) {
        if (StoAccountManager.instance.isLogin.not()) {
            return
        }
        val account = StoAccountManager.instance.activeAccount ?: return
        PreferenceUtils.removeRecentBrowsedProductId(account.guid, product.productId)
        StoBrowsedHistoryManager.browsedProducts.remove(product)
    }

    /**
     * Same rules as removeRecentBrowsedProduct, applied to stores.
     */
    fun removeRecentBrowsedStore(store: ECStore) {
        if (StoAccountManager.instance.isLogin.not()) {
            return
        }
        val account = StoAccountManager.instance.activeAccount ?: return
        PreferenceUtils.removeRecentBrowsedStoreId(account.guid, store.storeId)
        StoBrowsedHistoryManager.browsedStores.remove(store)
    }

    suspend fun searchByImage(
        imageId: String, filters: String?, sortKey: String?,
        offset: Int, limit: Int
    ): ImageSearchProducts? {
        return GraphQLRepository.getImageSearchProducts(
            imageId, "store", sortKey, filters, offset, limit
        )
    }

    suspend fun searchForProductListing(model: StoSearchDataModel): ECProducts? {
        // Branch order matters: a TOPIC source wins even when a keyword or store list is also set.
        // Each branch stores a strategy on the model before searching, so the caller can read
        // model.searchStrategy afterwards.
        return when {
            model.sourceType == StoSearchDataModel.SourceType.TOPIC -> {
                model.searchStrategy = StoSearchProductStrategy(true)
                searchProductsTopic(model.searchFilters)
            }

            // Only a null keyword and a null store list fall through to the stream search. An
            // empty keyword or empty list still counts as set here.
            model.searchKeyword != null || model.storeIdList != null -> {
                model.searchStrategy = StoSearchProductStrategy(true)
                searchProducts(model.searchFilters)
            }

            else -> {
                model.searchStrategy = StoSearchProductStrategy(false)
                searchProductsStream(model.searchFilters)
            }
        }
    }

    suspend fun updateImageSearchCropArea(
        id: String,
        xy: String,
        length: String
    ): UpdateImageSearchCropAreaResult? {
        // An empty id returns null without calling the repository. xy and length are passed on
        // unchecked.
        if (id.isNotEmpty()) {
            return StoreApiRepository.updateImageSearchCropArea(
                UpdateImageSearchCropAreaRequestBody(
                    id,
                    xy,
                    length
                )
            )
        }
        return null
    }

    /**
     * Fetches the trophy profile and keeps one cached instance. When an instance is already
     * cached, only its snapshotId is overwritten, so other fields of the cached object keep their
     * earlier values. Returns false only when the fetch yields null.
     */
    suspend fun updateTrophyProfileSnapshotId(): Boolean {
        val trophyProfile = GraphQLRepository.getMyTrophyProfile("1") ?: return false
        val cached = cachedTrophyProfile
        if (cached != null) {
            cached.snapshotId = trophyProfile.snapshotId
        } else {
            cachedTrophyProfile = trophyProfile
        }
        return true
    }
}
