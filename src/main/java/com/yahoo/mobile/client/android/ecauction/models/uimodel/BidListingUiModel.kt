/*
 * Models the rows of a bid listing as one type: a header with a bidding status and total item
 * count, and records that wrap an auction listing item as a bid, won or lost entry. Every row
 * reports a fixed integer view type from the companion constants, so mixed rows can be told apart
 * by one number.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

interface BidListingUiModel {
    val viewType: Int

    /**
     * Each subclass overrides listingItem in its own constructor, so the data class equality,
     * hashing and copy of Bid, Won and Lost all include it.
     */
    sealed class Record(
        open var listingItem: AucListingItem
    ) : BidListingUiModel {

        data class Bid(
            override var listingItem: AucListingItem
        ) : Record(listingItem) {
            override val viewType: Int
                get() = VIEW_TYPE_RECORD_BID
        }

        data class Won(
            override var listingItem: AucListingItem
        ) : Record(listingItem) {
            override val viewType: Int
                get() = VIEW_TYPE_RECORD_WON
        }

        data class Lost(
            override var listingItem: AucListingItem
        ) : Record(listingItem) {
            override val viewType: Int
                get() = VIEW_TYPE_RECORD_LOST
        }
    }

    data class Header(
        val biddingStatus: AucBiddingStatus,
        val totalItemCount: Int
    ) : BidListingUiModel {
        override val viewType: Int
            get() = VIEW_TYPE_HEADER
    }

    /**
     * The four values must stay distinct; a new row kind needs its own unused number.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_RECORD_BID = 1
        const val VIEW_TYPE_RECORD_WON = 2
        const val VIEW_TYPE_RECORD_LOST = 3
    }
}
