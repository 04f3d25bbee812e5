/*
 * Product-level statuses that Gson decodes from strings with the same spelling. Unlike
 * PromotionStatus, there is no AVAILABLE, and SEPARATED_BUY and CART_BUY are added.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum PromotionProductStatus {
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
