/*
 * Models the order transaction linked to a bid record, with a Gson-parsed status, an id and two
 * deadlines kept as raw strings, and is parcelable so it can travel inside AucBidRecord.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class AucBidTransaction(
    val status: Status,
    val id: String,
    val checkoutDueDateTime: String,
    val paymentDueDateTime: String,
) : Parcelable {
    /**
     * Each constant's value equals its SerializedName key, so value can be sent in the same form
     * Gson reads.
     */
    @Keep
    enum class Status(val value: String) {
        @SerializedName("sellerCancelOrder")
        SELLER_CANCEL_ORDER("sellerCancelOrder"),

        @SerializedName("sellerCancelBid")
        SELLER_CANCEL_BID("sellerCancelBid"),

        @SerializedName("buyerRemoveBid")
        BUYER_REMOVE_BID("buyerRemoveBid"),

        @SerializedName("overdueWithoutOrder")
        OVERDUE_WITHOUT_ORDER("overdueWithoutOrder"),

        @SerializedName("overdueWithoutPay")
        OVERDUE_WITHOUT_PAY("overdueWithoutPay"),

        @SerializedName("noOrder")
        NO_ORDER("noOrder"),

        @SerializedName("notPay")
        NOT_PAY("notPay"),

        /**
         * ORDER_CREATED is the only status naming an order that was made; the other seven describe
         * cancellations, removals, overdue or unpaid states.
         */
        @SerializedName("orderCreated")
        ORDER_CREATED("orderCreated"),
    }
}
