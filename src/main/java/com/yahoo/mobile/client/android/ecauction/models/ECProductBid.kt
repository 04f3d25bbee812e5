/*
 * Holds the bid and sale state of one auction listing, with every field nullable and defaulting to
 * null so any value can be absent; `currentPrice` is the only field that can be reassigned after
 * construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECProductBid(
    val totalBids: Int? = null,
    val totalQuantity: Int? = null,
    val endTime: Long? = null,
    val status: Int? = null,
    val buyNowPrice: Double? = null,
    var currentPrice: Double? = null,
    val isBuyNowPriceSet: Boolean? = null,
    val reservePrice: Double? = null,
    val isReservePriceSet: Boolean? = null,
    val isSeller: Boolean? = null,
    @SerializedName("canBuyNow") val isCanBuyNow: Boolean? = null,
    @SerializedName("canQnaAdd") val isCanQnaAdd: Boolean? = null,
    val isCancelled: Boolean? = null,
    val isWinner: Boolean? = null,
    val isHighest: Boolean? = null,
    val minAcceptPrice: Double? = null,
    val bidType: Int? = null,
    val maxBidPrice: Double? = null,
    val winQuantity: Int? = null,
    val bidQuantity: Int? = null,
    val lastBidPrice: Double? = null,
    val highestBidders: List<ECBidder>? = null,
    val wonBidders: List<ECBidder>? = null,
    val autoBidIncrement: Int? = null,
    val isAutoExtensionSet: Boolean? = null,
    @SerializedName("closeBidEarly") val isCloseBidEarly: Boolean? = null,
    val isLowerThanReservedPrice: Boolean? = null,
    val transactionStatus: ECBiddedListingStatus? = null
) : Parcelable {

    /**
     * Counts every character of the price's string form: 1500.0 gives "1500.0", so 6, including
     * the point and the fraction digit; a null price gives "null", so 4.
     */
    fun getBuyNowPriceDigits(): Int {
        return buyNowPrice.toString().length
    }

}
