package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

/**
 * StoreCouponActivity represents part of [StoreCouponActivityData]
 */
data class StoreCouponActivity(
    @JvmField
    val storeId: String? = null,

    @SerializedName("activities")
    @JvmField
    val storeCoupons: StoreCoupons? = null,

    @JvmField
    val store: ECStore? = null
)
