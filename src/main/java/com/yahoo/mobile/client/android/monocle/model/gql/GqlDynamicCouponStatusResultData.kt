/*
 * Wraps the status reply, which Gson reads from the getAcquireDynamicCouponStatus key.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

data class GqlDynamicCouponStatusResultData(
    @SerializedName("getAcquireDynamicCouponStatus")
    val result: GqlDynamicCouponStatusResult? = null
)
