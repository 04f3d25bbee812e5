package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

/**
 * StoreCouponsData wraps the [StoreCoupons] of a response
 */
data class StoreCouponsData(
    @SerializedName("activities")
    val storeCoupons: StoreCoupons? = null
)
