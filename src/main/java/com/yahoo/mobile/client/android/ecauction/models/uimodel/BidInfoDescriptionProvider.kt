/*
 * Builds localized description strings for a listing's bid information. The base class turns three
 * abstract values (start price, bid count and highest bidder names) into display text. Each getter
 * rebuilds its text on every access. The one concrete subclass takes those values from an AucBid,
 * and callers get it only through of().
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

sealed class BidInfoDescriptionProvider {
    val title: String
        get() = string(
            R.string.auc_bidding_content_with_divider_placeholder,
            "：",
        )

    val startPriceDesc: String
        get() = String.format(
            "%s %s",
            string(R.string.auc_bidding_start_price),
            startPrice,
        )

    val bidTimesDesc: String
        get() = string(R.string.auc_bid_unit, bidTimes)

    /**
     * The result starts with a "  |  " divider, then the label, then the names joined by "、". For
     * example, ["A","B"] gives "  |  <label>：A、B", and an empty list gives the no-bid text.
     */
    val highestBidDesc: String
        get() = StringBuilder("  |  ").apply {
            append(string(R.string.auc_highest_bidder))
            append("：")
            if (highestBidderNames.isEmpty()) {
                append(string(R.string.auc_bid_no))
            } else {
                append(highestBidderNames.joinToString("、"))
            }
        }.toString()

    abstract val startPrice: String?
    abstract val bidTimes: Int
    abstract val highestBidderNames: List<String>

    private class AucBidInfoDescriptionProvider(aucBid: AucBid) :
        BidInfoDescriptionProvider() {
        // These values are computed once in the constructor. The description getters that read
        // them are evaluated again each time.
        override val startPrice: String? = aucBid.price.start.price()
        override val bidTimes: Int = aucBid.bidTimes

        // Prefer a non-empty nickname, fall back to a non-empty ecid, skip bidders with neither
        override val highestBidderNames: List<String> = aucBid.highestBidders?.mapNotNull {
            it.nickname?.takeIf { nickname -> nickname.isNotEmpty() }
                ?: it.ecid.takeIf { ecid -> ecid.isNotEmpty() }
        } ?: emptyList()
    }

    companion object {
        /**
         * Creates a new provider for each call. The private subclass is never exposed by type.
         */
        fun of(aucBid: AucBid): BidInfoDescriptionProvider =
            AucBidInfoDescriptionProvider(aucBid)
    }
}
