/*
 * Lists the possible results of acquiring a coupon, and each @SerializedName tells Gson which
 * identical wire string maps to that constant.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpCouponAcquireStatus {
    @SerializedName("OK")
    OK,

    @SerializedName("ALREADY_ACQUIRED")
    ALREADY_ACQUIRED,

    @SerializedName("LIMIT_EXCEEDED")
    LIMIT_EXCEEDED,

    @SerializedName("TOO_EARLY")
    TOO_EARLY,

    @SerializedName("EXPIRED")
    EXPIRED
}
