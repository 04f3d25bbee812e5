/*
 * Adapts an ECProductBid to BidInfoProvider so that BidUtils.getStatusDesc can read its state.
 * Each nullable flag of the bid counts as false when null, and prices and quantities pass through
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper.BidWay
import org.threeten.bp.Instant

/**
 * Reads the bid state of an [ECProductBid] for [BidUtils.getStatusDesc]; the bid way is the one
 * the panel resolved for it.
 */
internal class ECProductBidProvider(private val bid: ECProductBid, private val bidWay: BidWay) : BidInfoProvider {
    /**
     * Every bid wrapped here is treated as valid.
     */
    override val isValid: Boolean get() = true
    override val isBidHighest: Boolean get() = bid.isHighest == true
    override val isBidWinner: Boolean get() = bid.isWinner == true
    override val isBidCancelled: Boolean get() = bid.isCancelled == true
    override val isBidLowerThanReserved: Boolean get() = bid.isLowerThanReservedPrice == true
    /**
     * A null total counts as 0; for example 2 gives true, while 1 or null gives false.
     */
    override val isMultiQuantity: Boolean get() = (bid.totalQuantity ?: 0) > 1
    /**
     * Taken from the bid way passed in, not from the bid itself.
     */
    override val isAutoBid: Boolean get() = bidWay == BidWay.AUTO_BID
    override val lastBidPrice: Double? get() = bid.lastBidPrice
    override val maxBidPrice: Double? get() = bid.maxBidPrice
    override val winQuantity: Int? get() = bid.winQuantity
    /**
     * endTime is read as epoch seconds; for example 60 becomes 1970-01-01T00:01:00Z, and null
     * stays null.
     */
    override val endInstant: Instant? get() = bid.endTime?.let { Instant.ofEpochSecond(it) }
}
