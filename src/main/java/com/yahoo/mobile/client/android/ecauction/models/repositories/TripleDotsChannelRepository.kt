/*
 * Forwards channel-screen requests (store promotions, campaigns, booth info and listings,
 * unfollowing, broadcast subscription state) to ApiClient as suspend calls, fixing some query
 * arguments itself. It also holds two mutable fields for block-panel and subscribe-dialog data,
 * which callers read and replace; nothing here fills them.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.BroadcastBlockPanelData
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeDialogData
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

class TripleDotsChannelRepository {

    suspend fun getStorePromotions(ecid: String) =
        ApiClient.getStorePromotions(ecid)

    /**
     * Asks only for processing, public campaigns across the whole store: the first page of at most
     * 50 (offset 0, limit 50), with the other filters left null.
     */
    suspend fun getCupidCampaigns(ecid: String) =
        ApiClient.getCupidCampaigns(
            ecid = ecid,
            groupId = null,
            type = null,
            status = CupidCampaignsStatus.PROCESSING,
            price = null,
            customCategory = null,
            includeAllStore = true,
            isPublic = true,
            offset = 0,
            limit = 50
        )

    suspend fun sendCampaignsToChatRoom(peerUserId: String, channelId: String) =
        ApiClient.postCampaignsToChatRoom(peerUserId, channelId, "fan")

    suspend fun getBoothInfo(ecid: String) =
        ApiClient.getBoothInfo(ecid)

    /**
     * If there is no current screen name, the safe call gives null and toString sends the text
     * "null" as spaceId.
     */
    suspend fun getBoothListings(ecid: String) =
        ApiClient.getBoothListings(
            ecid,
            null,
            0,
            0,
            1,
            spaceId = ECSuperFlurryTracker.currentScreenName?.spaceId.toString()
        )

    suspend fun unfollowBooth(sellerId: String) = ApiClient.unfollowBooth(sellerId)

    suspend fun getBroadcastSubscribeState() = ApiClient.getBroadcastSubscribeState()

    /**
     * Both start as default-constructed objects.
     */
    var blockPanelData: BroadcastBlockPanelData = BroadcastBlockPanelData()
    var subscribeDialogData: BroadcastSubscribeDialogData = BroadcastSubscribeDialogData()
}
