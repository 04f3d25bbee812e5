/*
 * Possible outcomes of a coupon acquisition request, matched by Gson to the exact JSON strings
 * given; an unknown string reads as null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum CouponAcquireStatus {

    @SerializedName("OK")
    OK,

    @SerializedName("ALREADY_ACQUIRED")
    ALREADY_ACQUIRED,

    @SerializedName("LIMIT_EXCEEDED")
    LIMIT_EXCEEDED,

    @SerializedName("TOO_EARLY")
    TOO_EARLY,

    @SerializedName("EXPIRED")
    EXPIRED;

}
