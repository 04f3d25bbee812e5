package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

/**
 * StoreCoupons represents part of [StoreCouponsData]
 */
data class StoreCoupons(
    @JvmField
    val total: Int = 0,

    @SerializedName("activity")
    @JvmField
    val coupons: List<Coupon>? = null,

    /**
     * Number of hidden coupons
     */
    @JvmField
    val hiddenCount: Int = 0
) {
    /**
     * Not clamped: e.g. total 5 and hiddenCount 7 gives -2, so callers must handle negatives.
     */
    val availableCount: Int
        get() = total - hiddenCount
}
