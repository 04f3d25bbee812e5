/*
 * Sealed family of promotion sections, so callers can match exhaustively on buy-more, cupid
 * campaign, shipment campaign and seller variants. The campaign variants carry a hasCampaigns flag
 * beside their CampaignDesc list.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc

sealed class AucPromotionInfoUiModel {
    data class BuyMore(
            val specs: List<String>
    ) : AucPromotionInfoUiModel()

    data class CupidCampaigns(
            val hasCampaigns: Boolean,
            val specs: List<CampaignDesc>
    ) : AucPromotionInfoUiModel()
    data class ShipmentCampaigns(
            val hasCampaigns: Boolean,
            val specs: List<CampaignDesc>
    ) : AucPromotionInfoUiModel()
    data class Seller(val specs: List<String>) : AucPromotionInfoUiModel()
}
