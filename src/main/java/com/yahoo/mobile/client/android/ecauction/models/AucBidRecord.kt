/*
 * Describes one bid as parsed from JSON by Gson and passed between Android components through
 * Parcelize: its type, quantities, prices kept as strings, status flags and an optional
 * transaction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep stops shrinking from renaming fields, so Gson's reflection still matches JSON keys; the
 * cancelled flag is read from either isCancelled or isCanceled but written only as isCancelled.
 */
@Parcelize
@Keep
data class AucBidRecord(
    val bidType: Type,
    /**
     * 出價數量
     */
    val bidQuantity: Int,
    /**
     * 得標數量
     */
    val winQuantity: Int? = null,
    val lastBidPrice: String,
    /**
     * Bidder最高出價的金額
     */
    val maxBidPrice: String,
    /**
     * server 給錯
     */
    @SerializedName(value = "isCancelled", alternate = ["isCanceled"])
    val isCancelled: Boolean,
    /**
     * 是否是最高價
     */
    val isHighest: Boolean,
    /**
     * 是否得標者
     */
    val isWinner: Boolean,
    /**
     * 是否有達底標
     */
    val isMeetReservePrice: Boolean?,
    val isAllowedToChangeBidType: Boolean?,
    val transaction: AucBidTransaction?,
) : Parcelable {
    /**
     * Each type keeps its JSON string twice, for Gson and as value, plus a fixed integer: DIRECT
     * 1, AUTO 2, BUYNOW 3.
     */
    @Keep
    enum class Type(val value: String, val mapiIntValue: MapiIntValue) {
        @SerializedName("direct")
        DIRECT("direct", MapiIntValue(1)),

        /**
         * The JSON string automation maps to the constant AUTO, so the name differs from the wire
         * value.
         */
        @SerializedName("automation")
        AUTO("automation", MapiIntValue(2)),

        @SerializedName("buynow")
        BUYNOW("buynow", MapiIntValue(3));
    }
}
