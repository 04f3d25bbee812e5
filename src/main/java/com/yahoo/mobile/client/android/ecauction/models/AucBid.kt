package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The bidding state of a bid-type listing. The JSON keys are the property names; prices come as
 * numeric text.
 */
@Keep
@Parcelize
data class AucBid(
    val price: Price,
    val quantity: Int,
    val bidTimes: Int = 0,
    val startDateTime: String? = null,
    val endDateTime: String? = null,
    val isAutoExtension: Boolean = false,
    val isAllowedToCloseEarly: Boolean = false,
    /**
     * The viewer's own bid record; null when the viewer has not bid.
     */
    val bidder: AucBidRecord? = null,
    val highestBidders: List<Bidder>? = null,
) : Parcelable {

    @Keep
    @Parcelize
    data class Price(
        val current: String,
        val minimum: String,
        val increment: String,
        val start: String? = null,
        val reserve: String? = null,
        val buyNow: String? = null,
    ) : Parcelable

    @Keep
    @Parcelize
    data class Bidder(
        val ecid: String,
        val nickname: String? = null,
    ) : Parcelable
}
