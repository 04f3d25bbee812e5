/*
 * Holds a bidded listing's status as a numeric code with display text, a due timestamp and an
 * optional order id; the companion constants name the known code values.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ECBiddedListingStatus(var code: Int = 0, var text: String? = null, var dueTs: Long = 0, var orderId: String? = null) : Parcelable {
    /**
     * The default code of 0 equals BID_HAS_CANCELLED.
     */
    companion object {
        const val BID_HAS_CANCELLED = 0
        const val SELLER_DELETE_LISTING = 1
        const val SELLER_CANCEL_ORDER = 2
        const val CHECKOUT_EXPIRED = 3
        const val PENDING_CHECKOUT = 4
        const val PAYMENT_EXPIRED = 5
        const val PENDING_PAYMENT = 6
        const val WINNER_CANCEL_BID = 7
        const val SELLER_CANCEL_BID = 8
        const val ORDER_CREATED = 9
    }
}
