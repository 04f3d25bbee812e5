/*
 * Describes one bidded listing: price, timing, bid counts, seller, bidders and the user's last bid
 * price.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECBiddedListing(
        val id: String? = null,
        val title: String? = null,
        val endTime: Long? = null,
        val totalBids: Int? = null,
        val currentPrice: Double? = null,
        val images: List<ECAuctionImages>? = null,
        val seller: ECBidSeller? = null,
        val highestBidder: ECBidder? = null,
        val wonBidder: ECBidder? = null,
        val quantity: Int? = null,
        val myLastBidPrice: Double? = null,
        val status: ECBiddedListingStatus? = null,
)
