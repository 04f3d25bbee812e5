/*
 * Holds one page of a listing's bid history: a total count, a nullable offset for fetching the
 * next page, and bid records whose JSON type strings map onto the Type enum.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AucListingBidHistory(
    val resultsTotal: Int,
    val nextOffset: Int?,
    val bids: List<BidRecord>?,
) {

    @Keep
    enum class Type {
        @SerializedName("itemCreated")
        ItemCreated,

        @SerializedName("place")
        Place,

        @SerializedName("won")
        Won,

        @SerializedName("automation")
        Automation,

        @SerializedName("startPriceUpdated")
        StartPriceUpdated,

        @SerializedName("quantityUpdated")
        QuantityUpdated,

        @SerializedName("itemCancelled")
        ItemCancelled,

        @SerializedName("cancel")
        Cancel,

        @SerializedName("fillVacantWon")
        FillVacantWon,

        @SerializedName("cancelWon")
        CancelWon
    }

    @Keep
    data class BidRecord(
        val bidder: AucBidder?,

        val type: Type?,

        val price: String?,

        val quantity: Int?,

        val createDateTime: String?,

        val isHighest: Boolean
    ) {

        /**
         * True only for the highest record whose type is Won; a null type gives false.
         */
        val isWinner: Boolean
            get() = isHighest && type == Type.Won

        /**
         * True for the highest record of type Place or Automation, so isWinner and isCandidate are
         * never both true.
         */
        val isCandidate: Boolean
            get() = isHighest && (type == Type.Place || type == Type.Automation)
    }
}
