/*
 * Turns a listing's bid data into the user's own bid status text, and makes a model only when bid
 * data exists and the last bid price is positive.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils

class AucBidInfoMyStatusUiModel private constructor(val status: String) {

    companion object {
        /**
         * Returns null when the listing has no bid, no bidder, a last bid price that does not
         * parse, or a price that is not positive.
         */
        fun of(listingItem: AucListingItem): AucBidInfoMyStatusUiModel? {
            val item = listingItem.bid ?: return null
            // Only report a status once the user has placed a positive bid
            return if ((item.bidder?.lastBidPrice?.toDoubleOrNull()?.toInt() ?: 0) > 0) {
                AucBidInfoMyStatusUiModel(
                    BidUtils.getStatusDesc(BidInfoProvider.of(item), false)
                )
            } else {
                null
            }
        }
    }
}
