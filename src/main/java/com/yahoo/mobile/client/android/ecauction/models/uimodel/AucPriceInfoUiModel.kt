/*
 * Closed set of price-display cases for an item, each variant carrying only the values its case
 * needs, so a when over it can be exhaustive without an else branch.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.text.Spanned

sealed class AucPriceInfoUiModel {

    /**
     * Holds no values, so one shared instance stands for this case.
     */
    data object CallForPrice : AucPriceInfoUiModel()

    data class DirectBuy(
        val hasBestCampaignDiscount: Boolean,
        val hasSpecialPrice: Boolean,
        val specialPrice: Double,
        val originalPrice: Double
    ) : AucPriceInfoUiModel()

    data class Bid(
        val priceTagRes: Int?,
        val currentBidPrice: Double
    ) : AucPriceInfoUiModel()

    data class ImmediateBid(
        val priceTagRes: Int?,
        val currentBidPrice: Double,
        val buyNowPrice: Double
    ) : AucPriceInfoUiModel()

    data class UsedCar(
        val price: Double
    ) : AucPriceInfoUiModel()

    data class MultiSpecMultiPrice(
        val priceRange: Spanned
    ) : AucPriceInfoUiModel()
}
