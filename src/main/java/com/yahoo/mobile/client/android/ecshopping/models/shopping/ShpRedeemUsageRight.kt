/*
 * Gson reads the JSON key redeemUsageRightCoupon into the coupon property.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

data class ShpRedeemUsageRight (
    @SerializedName("redeemUsageRightCoupon")
    val coupon: ShpCoupon? = null
)
