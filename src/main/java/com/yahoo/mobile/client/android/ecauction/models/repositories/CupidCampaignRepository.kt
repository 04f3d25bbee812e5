/*
 * Hands campaign queries to ApiClient, passing every argument through positionally in the same
 * order and returning the client's nullable result unchanged; the repository keeps no state.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType

class CupidCampaignRepository {
    /**
     * Only offset and limit lack defaults, so callers must always page; the IntRange annotations
     * are lint hints and do not reject an offset below 0 or a limit above 100 at runtime.
     */
    suspend fun getCupidCampaigns(
        ecid: String? = null,
        groupId: String? = null,
        type: CupidCampaignsType? = null,
        campaignStatus: CupidCampaignsStatus? = null,
        price: Int? = null,
        customCategory: String? = null,
        includeAllStore: Boolean = true,
        isPublic: Boolean = true,
        @IntRange(from = 0) offset: Int,
        @IntRange(from = 1, to = 100) limit: Int,
    ): ECCupidCampaigns? {
        return ApiClient.getCupidCampaigns(
            ecid,
            groupId,
            type,
            campaignStatus,
            price,
            customCategory,
            includeAllStore,
            isPublic,
            offset,
            limit,
        )
    }

    /**
     * Unlike getCupidCampaigns, includeAllStore has no default here, and no paging or other
     * filters are sent.
     */
    suspend fun getBuyerCampaigns(
        ecid: String? = null,
        type: CupidCampaignsType? = null,
        includeAllStore: Boolean,
    ): ECCupidCampaigns? {
        return ApiClient.getBuyerCampaigns(
            ecid,
            type,
            includeAllStore,
        )
    }
}
