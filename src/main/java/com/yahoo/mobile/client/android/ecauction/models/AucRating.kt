/*
 * Holds one auction rating as a parcelable tree: the rating itself, its author, an optional reply,
 * the trading details and the operation flags. Nested author, operation, trading-info and item
 * types are also parcelized, so the whole rating can be written to and restored from a Parcel
 * together. @Keep stops shrinking tools from removing or renaming these classes.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Only isTradingDetailsHidden is a var, so it can be toggled in place. Reading a parcel runs the
 * constructor again, so hasReplied is recomputed from the restored reply.
 */
@Keep
@Parcelize
data class AucRating(
    val author: Author?,
    val rating: AucRatingType?,
    val ratingFrom: AucUserRole?,
    val content: String?,
    val createDateTime: String?,
    var isTradingDetailsHidden: Boolean?,
    val reply: AucReply?,
    val tradingInfo: TradingInfo?,
    val operation: Operation?
) : Parcelable {

    // Computed once at construction from the reply content; not part of the parcel.
    @IgnoredOnParcel
    val hasReplied: Boolean = !reply?.content.isNullOrEmpty()

    @Keep
    @Parcelize
    data class Author(
        val ecid: String?,
        val nickname: String? = null,
        val storeName: String? = null,
        val ratingScore: Int? = null
    ) : Parcelable

    @Keep
    @Parcelize
    data class Operation(
        val allowToReply: Boolean?,
        val allowToHideTradingDetails: Boolean?
    ) : Parcelable

    /**
     * Only totalPrice has no default, so callers must always pass it, while orderId, dateTime and
     * items fall back to null.
     */
    @Keep
    @Parcelize
    data class TradingInfo(
        val totalPrice: String?,
        val orderId: String? = null,
        val dateTime: String? = null,
        val items: List<Item>? = null
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Item(
            val mid: String?,
            val title: String?,
            val price: String?,
            val image: AucImage? = null
        ) : Parcelable
    }
}
