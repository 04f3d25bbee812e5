/*
 * Lists coupon subtypes, bound by Gson through each SerializedName string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

enum class ShpStoreCouponSubType {
    @SerializedName("PriceConstrain")
    PRICE_CONSTRAIN,
    /**
     * This and STORE_OFFERING make ShpStoreCoupon.isReceived true.
     */
    @SerializedName("SingleReceive")
    SINGLE_RECEIVE,
    @SerializedName("StoreOffering")
    STORE_OFFERING
}
