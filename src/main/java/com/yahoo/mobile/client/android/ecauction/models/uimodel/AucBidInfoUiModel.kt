/*
 * Builds four display strings for a bid by asking BidInfoDescriptionProvider for each one and
 * storing the results in a data class.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucBid

data class AucBidInfoUiModel(
    val title: String,
    val startPriceDesc: String,
    val bidTimesDesc: String,
    val highestBidDesc: String
) {

    companion object {

        /**
         * Each string is read once from the provider when the model is built, so the model keeps
         * those values even if aucBid changes later.
         */
        fun of(aucBid: AucBid): AucBidInfoUiModel {
            val bidInfoDescriptionProvider = BidInfoDescriptionProvider.of(aucBid)

            return AucBidInfoUiModel(
                bidInfoDescriptionProvider.title,
                bidInfoDescriptionProvider.startPriceDesc,
                bidInfoDescriptionProvider.bidTimesDesc,
                bidInfoDescriptionProvider.highestBidDesc
            )
        }
    }
}
