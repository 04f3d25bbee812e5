package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

/**
 * Whether a dynamic coupon has been handed to the buyer. Gson leaves an unknown value null.
 */
enum class GqlCouponGivenStatus {
    @SerializedName("processing")
    Processing,

    @SerializedName("success")
    Success,

    @SerializedName("failed")
    Failed,
    ;
}
