/*
 * Pairs a listing item with the reason a bidding panel is refreshed, either over time or on
 * creation, and nests a model that links a bid type to its normal and focused guide texts.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

data class BiddingPanelUiModel(
    val listingItem: AucListingItem,
    val refreshPurpose: RefreshPurpose
) {
    enum class RefreshPurpose {
        OVER_TIME,
        ON_CREATE
    }

    data class BidTypeUiModel(
        val type: AucBidRecord.Type,
        val guideText: String,
        val guideTextWhenFocused: String
    ) {
        companion object {
            /**
             * Default starts as the AUTO type with both guide texts empty.
             */
            fun newInstance(): BidTypeUiModel {
                return BidTypeUiModel(AucBidRecord.Type.AUTO, "", "")
            }
        }
    }
}
