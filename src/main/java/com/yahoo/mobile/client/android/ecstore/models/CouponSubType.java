/*
 * Maps coupon sub-type strings in JSON to enum constants through the Gson serialized names.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Adding a sub-type needs its exact JSON string in a SerializedName annotation, or Gson will not
 * map that value to it.
 */
public enum CouponSubType {
    @SerializedName("PriceConstrain") PRICE_CONSTRAIN,
    @SerializedName("SingleReceive") SINGLE_RECEIVE,
    @SerializedName("StoreOffering") STORE_OFFERING,
    @SerializedName("BizConnect") BIZ_CONNECT
}
