package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.AucPostRatingBody
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.CookiesDataModel
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisement
import com.yahoo.mobile.client.android.ecauction.models.SendCampaignsToChatRoomBody
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import retrofit2.Response

object ApiClient {

    suspend fun postCampaignsToChatRoom(
        peerUserId: String,
        channelId: String,
        message: String
    ): List<Campaign> {
        val bodyParam = SendCampaignsToChatRoomBody(peerUserId, channelId, message)
        return publicAPIService.postCampaignsToChatRoom(bodyParam)
    }

    /**
     * Increments the given count field of a live room listing.
     *
     * @param roomId
     * @param roomListingId
     * @param field
     * @throws Exception
     */
    suspend fun postLiveListingCount(
        roomId: String,
        roomListingId: String,
        field: String
    ) {
        // The body only carries an empty "listing" object; which counter changes comes from the
        // field argument and the fixed "increment" operation.
        val updateBody = JsonObject().apply {
            add("listing", JsonObject())
        }
        val response = publicAPIService.updateLiveListingCount(
            roomListingId, roomId, field, "increment", updateBody
        )
        if (!response.isSuccessful) {
            throw getException(response)
        }
    }

    suspend fun postRatingForOrder(
        orderId: String,
        ratingType: AucRatingType,
        content: String
    ): Response<Unit> {
        val bodyParam = AucPostRatingBody(ratingType.value, content)
        // The raw Response is returned, so the caller has to check whether it succeeded.
        return getCapybaraService().postRatingForOrder(orderId, bodyParam)
    }

    /**
     * The wssid is refreshed first so the track request goes out with a renewed one.
     */
    suspend fun postTracks(coServerName: String, coServerName2: String): CookiesDataModel {
        renewAccountWssid()
        val body = JsonObject()
        body.addProperty("co_servername", coServerName)
        body.addProperty("co_servername2", coServerName2)
        return publicAPIService.postTrack(body)
    }

    /**
     * Publish a ec listing
     * @param postDataModel - Listing to be published
     * @return com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
     */
    suspend fun publishListing(postDataModel: AucPostDataModel): AucPostListingResult {
        // The wssid is refreshed before publishing, the same as for tracking and rating replies.
        renewAccountWssid()
        return getCapybaraService().publishListing(postDataModel)
    }

    suspend fun putLastAccessedTs() {
        val currentTime = ECSuperTimeUtils.getCurrentTime()
        publicAPIService.putLastAccessedTs(currentTime)
    }

    /**
     * Register a free advertisement
     *
     * @param freeAdvertisementTableId - the free ad's tableId
     * @param listingId        - the listing which will bind to the free ad
     * @return FreeAdvertisement - the registered advertisement
     * @throws Exception
     */
    suspend fun registerFreeAdvertisement(
        freeAdvertisementTableId: String,
        listingId: String
    ): FreeAdvertisement {
        val body = FreeAdvertisement()
        body.listingId = listingId
        body.freeAdTableId = freeAdvertisementTableId
        return publicAPIService.registerFreeAdvertisement(body)
    }

    /**
     * Remove a item from watchlist
     *
     * @param productId - the id of item
     * @throws Exception
     */
    suspend fun removeFromWatchlist(productId: String): HashMap<String, Any> {
        // The map is built only after the remove call returns, so a failed call yields an
        // exception rather than an unliked state.
        getCapybaraService().removeFromWatchlist(productId)
        val itemInfo = HashMap<String, Any>()
        itemInfo["like_item"] = ECFollowedItem()
        itemInfo["product_id"] = productId
        itemInfo["is_like"] = false
        return itemInfo
    }

    suspend fun removeLiveRoomListings(roomId: String, ids: List<String>) {
        // Blank ids are dropped before joining, so ["a", " ", "b"] is sent as "a,b".
        val assetIds = ids.filter { it.isNotBlank() }.joinToString(",")
        val response = publicAPIService.removeLiveListings(roomId, assetIds)
        // A non-2xx response becomes an exception, so a caller that returns normally knows the
        // listings were removed.
        if (!response.isSuccessful) {
            throw getException(response)
        }
    }

    /**
     * Any failure while refreshing the wssid is caught and dropped, so callers go on with their
     * request using whatever wssid the account manager holds.
     */
    suspend fun renewAccountWssid() {
        try {
            AucAccountManager.getInstance().refreshWssId()
        } catch (ignore: Throwable) {
            "Renew account wssid failed: $ignore"
        }
    }

    suspend fun replyRatingOfOrder(orderId: String, content: String): Response<Unit> {
        renewAccountWssid()
        val body = try {
            JsonObject().apply {
                addProperty("content", content)
            }
        } catch (jx: Exception) {
            // Any failure while building the body surfaces as an ApiRequestException tagged
            // "reply_rating".
            throw ApiRequestException().apply {
                this.tableName = "reply_rating"
                this.description = "failed to add property"
            }
        }
        return getCapybaraService().replayRatingOfOrder(orderId, body)
    }
}
