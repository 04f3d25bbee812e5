/*
 * Gives bid-state logic one read-only view of a user's bid, whatever model it came from. Two
 * adapters map AucBid and ECProductBid fields onto the shared properties, and callers obtain one
 * through the overloaded of factories. Getters read the wrapped bid on each access, except the
 * AucBid bidder, which is captured at construction.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import org.threeten.bp.Instant

interface BidInfoProvider {
    val isValid: Boolean
    val isBidHighest: Boolean
    val isBidWinner: Boolean
    val isBidCancelled: Boolean
    val isBidLowerThanReserved: Boolean
    val isMultiQuantity: Boolean
    val isAutoBid: Boolean
    val lastBidPrice: Double?
    val maxBidPrice: Double?
    val winQuantity: Int?
    val endInstant: Instant?

    class AucBidProvider(private val bid: AucBid) : BidInfoProvider {
        // Captured once, so a later change to bid.bidder is not seen; a null bidder makes every
        // bidder-derived flag false and every value null.
        private val bidder = bid.bidder

        override val isValid: Boolean
            get() = true

        override val isBidHighest: Boolean
            get() = bidder?.isHighest == true

        override val isBidWinner: Boolean
            get() = bidder?.isWinner == true

        override val isBidCancelled: Boolean
            get() = bidder?.isCancelled == true

        // Inverts the source flag: true only when isMeetReservePrice is explicitly false, so a
        // null value counts as meeting the reserve.
        override val isBidLowerThanReserved: Boolean
            get() = bidder?.isMeetReservePrice == false

        override val isMultiQuantity: Boolean
            get() = bid.quantity > 1

        override val isAutoBid: Boolean
            get() = bidder?.bidType == AucBidRecord.Type.AUTO

        // Prices arrive as strings here; text that does not parse as a number yields null rather
        // than throwing.
        override val lastBidPrice: Double?
            get() = bidder?.lastBidPrice?.toDoubleOrNull()

        override val maxBidPrice: Double?
            get() = bidder?.maxBidPrice?.toDoubleOrNull()

        override val winQuantity: Int?
            get() = bidder?.winQuantity

        // Instant.parse throws on text that is not an ISO-8601 instant, unlike the price getters,
        // which fall back to null.
        override val endInstant: Instant?
            get() = bid.endDateTime?.let { Instant.parse(it) }
    }

    /** The same bid state, read from the older detail model's bid (bidType 2 is an automatic bid). */
    class ECProductBidProvider(private val bid: ECProductBid) : BidInfoProvider {
        override val isValid: Boolean
            get() = true

        override val isBidHighest: Boolean
            get() = bid.isHighest == true

        override val isBidWinner: Boolean
            get() = bid.isWinner == true

        override val isBidCancelled: Boolean
            get() = bid.isCancelled == true

        override val isBidLowerThanReserved: Boolean
            get() = bid.isLowerThanReservedPrice == true

        /**
         * A missing totalQuantity counts as 0, so it reads as single quantity; for example, 3
         * gives true, while 1 or null gives false.
         */
        override val isMultiQuantity: Boolean
            get() = (bid.totalQuantity ?: 0) > 1

        override val isAutoBid: Boolean
            get() = bid.bidType == 2

        override val lastBidPrice: Double?
            get() = bid.lastBidPrice

        override val maxBidPrice: Double?
            get() = bid.maxBidPrice

        override val winQuantity: Int?
            get() = bid.winQuantity

        // endTime is in seconds, as the seller-action rules read it.
        override val endInstant: Instant?
            get() = bid.endTime?.let { Instant.ofEpochSecond(it) }
    }

    companion object {
        fun of(aucBid: AucBid): BidInfoProvider {
            return AucBidProvider(aucBid)
        }

        fun of(bid: ECProductBid): BidInfoProvider = ECProductBidProvider(bid)
    }
}
