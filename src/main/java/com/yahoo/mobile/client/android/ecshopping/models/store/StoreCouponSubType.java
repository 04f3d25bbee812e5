/*
 * Gives a coupon's subtype. Gson maps the JSON strings PriceConstrain, SingleReceive and
 * StoreOffering to these constants through SerializedName.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.google.gson.annotations.SerializedName;

public enum StoreCouponSubType {
    @SerializedName("PriceConstrain")
    PRICE_CONSTRAIN,

    @SerializedName("SingleReceive")
    SINGLE_RECEIVE,

    @SerializedName("StoreOffering")
    STORE_OFFERING
}
