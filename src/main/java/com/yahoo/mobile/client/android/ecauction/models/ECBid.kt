package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One row of a listing's bid record. [type] is the bid type code the API sends; the list screens
 * also add rows of their own (the column header, "no highest bidder"), which carry only a
 * [BID_TYPE] set through [setBidType].
 */
@Keep
@Parcelize
data class ECBid(
    var id: String? = null,
    var type: Int = BidType.OTHER.value,
    var price: Int = 0,
    var quantity: Int = 0,
    var createdTs: Long = 0L,
    var bidder: ECBidder? = null
) : Parcelable {

    @IgnoredOnParcel
    private var winnerCandidate: Boolean = false

    @IgnoredOnParcel
    private var rowType: BID_TYPE? = null

    /** True when the bidder of this row is one of the listing's highest bidders. */
    val isWinnerCandidate: Boolean
        get() = winnerCandidate

    fun setWinnerCandidate(winnerCandidate: Boolean) {
        this.winnerCandidate = winnerCandidate
    }

    /** The row type: the one set by the screen, else the one of the API's type code. */
    fun getBidType(): BID_TYPE = rowType ?: BID_TYPE.fromBidType(BidType.fromInt(type))

    fun setBidType(bidType: BID_TYPE) {
        rowType = bidType
    }

    /** Bid type codes of the API. */
    enum class BidType(val value: Int) {
        OTHER(0),
        INITIAL_BID_BY_SELLER(1),
        PLACE_BID_MANUALLY(2),
        AUTO_BID(3),
        WIN_BID(4),
        SELLER_CANCEL_BID(5),
        SELLER_CANCEL_AUCTION(6),
        SELLER_CHANGE_BID_QUANTITY(7),
        SELLER_CHANGE_START_PRICE(8);

        companion object {
            @JvmStatic
            fun fromInt(value: Int): BidType = entries.firstOrNull { it.value == value } ?: OTHER
        }
    }

    /** Row types of the bid record list: the API's bid types plus the list's own rows. */
    enum class BID_TYPE {
        OTHER,
        INITIAL_BID_BY_SELLER,
        PLACE_BID_MANUALLY,
        AUTO_BID,
        WIN_BID,
        SELLER_CANCEL_BID,
        SELLER_CANCEL_AUCTION,
        SELLER_CHANGE_BID_QUANTITY,
        SELLER_CHANGE_START_PRICE,
        NO_HIGHEST_BIDDER,
        COLUMN;

        companion object {
            @JvmStatic
            fun fromBidType(bidType: BidType): BID_TYPE = valueOf(bidType.name)
        }
    }
}
