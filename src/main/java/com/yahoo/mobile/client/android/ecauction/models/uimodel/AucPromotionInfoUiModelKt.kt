/*
 * Classifies a ShipmentCampaigns section's specs by type. Each check needs hasCampaigns and a
 * non-empty list, then looks for any type equal to, or other than, SHIPPING, so a mixed list
 * satisfies both checks.
 */
@file:JvmName("AucPromotionInfoUiModelKt")

package com.yahoo.mobile.client.android.ecauction.models.uimodel

fun AucPromotionInfoUiModel.ShipmentCampaigns.hasProductCampaigns(): Boolean {
    return hasCampaigns &&
            specs.isNotEmpty() &&
            specs.any { it.type != "SHIPPING" }
}

fun AucPromotionInfoUiModel.ShipmentCampaigns.hasShipmentCampaigns(): Boolean {
    return hasCampaigns &&
            specs.isNotEmpty() &&
            specs.any { it.type == "SHIPPING" }
}
