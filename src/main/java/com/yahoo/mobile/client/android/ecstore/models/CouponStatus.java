/*
 * Maps coupon status strings in JSON to enum constants through the Gson serialized names.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The camel-case JSON values map to upper-snake constants, so "OnGoing" becomes ON_GOING.
 */
public enum CouponStatus {
    @SerializedName("NotStart") NOT_START,
    @SerializedName("OnGoing") ON_GOING,
    @SerializedName("Finished") FINISHED
}
