/*
 * Enumerates the three bidding outcomes, pairing each with a local string value, a MapiValue
 * wrapper and a string resource for its description.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

enum class AucBiddingStatus(val value: String, val mapiValue: MapiValue, @StringRes val descResId: Int) {
    Bidding("bidding", MapiValue("bid"), R.string.auc_bidded_listing_bid),
    WonBid("wonBid", MapiValue("won"), R.string.auc_bidded_listing_won),
    LostBid("lostBid", MapiValue("lost"), R.string.auc_bidded_listing_lost)
}
