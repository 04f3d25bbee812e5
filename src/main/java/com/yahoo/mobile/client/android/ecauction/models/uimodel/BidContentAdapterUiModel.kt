/*
 * Defines two kinds of adapter row: a header with the content model and current price, and a bid
 * record paired with its seller.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucSeller

/**
 * Being sealed, a when expression over this type is exhaustive only when it handles both Header
 * and Record.
 */
sealed interface BidContentAdapterUiModel {

    data class Header(
        val uiModel: BidContentUiModel,
        val currentPrice: String
    ) : BidContentAdapterUiModel

    data class Record(val bidRecord: AucListingBidHistory.BidRecord, val seller: AucSeller) :
        BidContentAdapterUiModel
}
