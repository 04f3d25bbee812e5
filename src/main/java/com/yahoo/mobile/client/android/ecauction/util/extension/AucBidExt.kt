package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant

// Prices of a bid as numbers; text that is no number gives null.

val AucBid.currentPrice: Double?
    get() = price.current.toDoubleOrNull()

val AucBid.minPrice: Double?
    get() = price.minimum.toDoubleOrNull()

val AucBid.buyNowPrice: Double?
    get() = price.buyNow?.toDoubleOrNull()

val AucBid.autoIncrementPrice: Double?
    get() = price.increment.toDoubleOrNull()

/**
 * The last price the viewer bid; null when the viewer has not bid.
 */
val AucBid.yourLastBidPrice: Double?
    get() = bidder?.lastBidPrice?.toDoubleOrNull()

@JvmName("currentPriceOf")
fun AucBid.getCurrentPrice(): Double? = currentPrice

@JvmName("yourLastBidPriceOf")
fun AucBid.getYourLastBidPrice(): Double? = yourLastBidPrice

/**
 * Null when the viewer has not bid.
 */
fun AucBid.isYourBidHighest(): Boolean? = bidder?.isHighest

fun AucBid.isYourBidCancelled(): Boolean? = bidder?.isCancelled

/**
 * The viewer leads the bidding with a bid that still stands, so the bid can be edited.
 */
val AucBid.isBidEditable: Boolean
    get() = bidder?.isHighest == true && !bidder.isCancelled

/**
 * Bidding is open: the start time (when given) has passed and the end time has not.
 */
val AucBid.isBidReadyForBid: Boolean
    get() {
        val now = ECSuperInstant.now()
        val started = startDateTime?.let { !ECSuperInstant.parseDateTimeString(it).isAfter(now) } ?: true
        val notEnded = endDateTime?.let { ECSuperInstant.parseDateTimeString(it).isAfter(now) } ?: false
        return started && notEnded
    }
