package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.error.AucCancelBuyerBidRecordError
import com.yahoo.mobile.client.android.ecauction.error.AucCancelBuyerBidRecordException
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmarkBody
import com.yahoo.mobile.client.android.ecauction.models.AucPermissionError
import com.yahoo.mobile.client.android.ecauction.models.AucWatchlistInfo
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule
import com.yahoo.mobile.client.android.ecauction.models.PrismBlockListingBody
import com.yahoo.mobile.client.android.ecauction.models.RaffleResponse
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

object ApiClient {

    suspend fun addToWatchlist(productId: String, coloredBookmark: AucColoredBookmark): HashMap<String, Any> {
        val result = HashMap<String, Any>()

        val capybaraService = getCapybaraService()
        val colorBookmark = AucColoredBookmarkBody(coloredBookmark)
        capybaraService.addToWatchlist(productId, colorBookmark)

        // The returned map always reports the item as liked once the request has not thrown.
        result["like_item"] = ECFollowedItem()
        result["product_id"] = productId
        result["is_like"] = true
        return result
    }

    suspend fun blockListingsFromSeller(sellerId: String): Boolean {
        require(sellerId.isNotEmpty()) { "argument \"sellerId\" can not be null or empty" }

        val requestBody = PrismBlockListingBody(sellerId, "auction", "seller", 0)
        // A rejected request returns false rather than throwing.
        return getPrismService().postBlockList(body = requestBody).isSuccessful
    }

    suspend fun cancelListingBid(listingId: String, buyerId: String) {
        val capybaraService = getCapybaraService()
        val response = capybaraService.cancelBuyerBidRecord(listingId, buyerId)
        if (!response.isSuccessful) {
            // Only a non-successful response throws. On success this returns nothing.
            throw AucCancelBuyerBidRecordException(AucCancelBuyerBidRecordError.from(response))
        }
    }

    suspend fun cancelOrder(orderId: String, reason: String, detail: String?) =
        getCapybaraService().cancelOrder(orderId, reason, detail)

    suspend fun checkPermission(rule: PermissionRule, withDetail: Boolean = false): Set<PermissionError> {
        val response = getCapybaraService().checkPermission(rule.value, withDetail)
        if (response.isSuccessful) {
            return emptySet()
        }

        // An empty set means the rule is allowed. A failed response whose error body cannot be
        // parsed throws instead of returning an empty set.
        val errorResponse = GsonUtils.fromJson<AucPermissionError>(response.errorBody()?.string(), ECSuperGsonRegistry.gson)
            ?: error("could not parse error from request response")

        // The top-level code and each detail with a non-null code are mapped. UNKNOWN results are
        // dropped and repeats collapse, so a failure with only unknown codes also returns an empty
        // set.
        return buildSet {
            val error = PermissionError.from(rule, errorResponse.code)
            if (error != PermissionError.UNKNOWN) {
                add(error)
            }

            errorResponse.details?.asSequence()
                ?.filterNot { it.code == null }
                ?.map {
                    PermissionError.from(rule, it)
                }?.filterNotTo(this) { it == PermissionError.UNKNOWN }
        }
    }

    suspend fun checkRaffle(promotionId: String): RaffleResponse {
        val reqBody = JsonObject().apply { addProperty("promotionId", promotionId) }
        return getPublicAPIService().checkRaffle(reqBody)
    }

    suspend fun closeEscrowOrder(orderId: String): Escrow {
        // An empty id fails with IllegalStateException before any request is sent.
        if (orderId.isEmpty()) throw IllegalStateException("orderId can't be empty")

        return getPublicAPIService().closeEscrowOrder(orderId)
    }

    suspend fun collectWatchlist(): List<AucWatchlistInfo.Id> {
        val results = mutableListOf<AucWatchlistInfo.Id>()

        var offset: String? = null
        val size = 200
        // a failed page ends the collection without caching the partial result
        do {
            val response = try {
                getCapybaraService().getWatchlistInfo(offset, size)
            } catch (e: Throwable) {
                // Any failure here, including coroutine cancellation, ends the loop and returns
                // the ids gathered so far.
                null
            } ?: return results

            offset = response.nextOffset
            // A page with null ids adds nothing, but paging still follows its nextOffset.
            results.addAll(response.ids ?: emptyList())
        } while (offset != null)

        // This runs only once every page has loaded, that is, when nextOffset comes back null.
        FollowedItemsManager.appendData(results.map { it.id })

        return results
    }

    @Throws(ApiRequestException::class)
    suspend fun createLiveHost(liveHost: ECLiveHost): ECLiveHost {
        val response = getPublicAPIService().createLiveHost(liveHost)
        // A successful response with a null body also throws.
        return response.body()?.takeIf { response.isSuccessful }
            ?: throw ApiRequestException(response.getErrors())
    }

    suspend fun createLiveRoom(liveRoom: ECLiveRoom) =
        getPublicAPIService().createLiveRoom(liveRoom)

    suspend fun deletePrismBrowsingHistory() {
        getPrismService().deleteBrowsingHistory()
    }

    suspend fun deletePrismBrowsingHistoryListing(listingId: String) {
        if (listingId.isEmpty()) {
            // An empty id is rejected with error type 2 before any request is sent.
            throw ApiRequestException().apply { type = 2 }
        }

        getPrismService().deleteBrowsingHistory(aid = listingId)
    }
}
