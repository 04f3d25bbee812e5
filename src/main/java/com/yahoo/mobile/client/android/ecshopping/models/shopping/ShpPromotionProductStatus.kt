/*
 * Lists the product statuses Gson reads from JSON. Declaration order matters: getFinalStatus in
 * ShpPromotionProducts keeps the lowest ordinal, so PREDATED outranks CART_BUY.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpPromotionProductStatus {
    @SerializedName("PREDATED")
    PREDATED,

    @SerializedName("OUTDATED")
    OUTDATED,

    @SerializedName("DISABLE")
    DISABLE,

    @SerializedName("OUT_OF_STOCK")
    OUT_OF_STOCK,

    @SerializedName("SEPARATED_BUY")
    SEPARATED_BUY,

    @SerializedName("CART_BUY")
    CART_BUY
}
