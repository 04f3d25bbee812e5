/*
 * Purchase states of a product, each carrying an Int code; Gson maps each constant to and from the
 * JSON string of the same number.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

/**
 * 商品購買狀態。
 */
enum class ShpProductStatus(val value: Int) {
    @SerializedName(
        "-1"
    )
    /**
     * Gson reads this constant only from the JSON string "-1"; the Int value plays no part in that
     * mapping.
     */
    ERROR_STATUS(-1),

    @SerializedName(
        "0"
    )
    NOT_YET_START(0),

    @SerializedName(
        "1"
    )
    ALLOW_ADD_TO_CART(1),

    @SerializedName(
        "2"
    )
    ONLY_ALLOW_BUY_ONCE(2),

    @SerializedName(
        "3"
    )
    NOT_FOR_SELL(3),

    @SerializedName(
        "4"
    )
    OUT_OF_STOCK(4),

    @SerializedName(
        "5"
    )
    ALLOW_ADD_TO_TRACK(5),

    @SerializedName(
        "6"
    )
    ALLOW_ADD_TO_NOTIFY(6)
}
