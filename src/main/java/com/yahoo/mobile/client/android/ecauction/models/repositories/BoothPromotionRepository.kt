/*
 * Gathers a store's promotion data: store campaigns in processing state through
 * CupidCampaignRepository, and store promotions straight from ApiClient.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsType

/**
 * Defaults to a new CupidCampaignRepository, and another can be passed in through the constructor.
 */
class BoothPromotionRepository(
    private val cupidCampaignRepository: CupidCampaignRepository = CupidCampaignRepository()
) {
    suspend fun getCupidCampaigns(ecid: String): ECCupidCampaigns {
       // A null result is replaced by an empty ECCupidCampaigns, so callers never receive null.
       return cupidCampaignRepository.getCupidCampaigns(
            ecid, null,
            CupidCampaignsType.STORE, CupidCampaignsStatus.PROCESSING, null,
            null, true, true, 0, 50
        ) ?: ECCupidCampaigns()
    }

    suspend fun getStorePromotions(ecid: String): List<AucPromotion> {
        return ApiClient.getStorePromotions(ecid)
    }
}
