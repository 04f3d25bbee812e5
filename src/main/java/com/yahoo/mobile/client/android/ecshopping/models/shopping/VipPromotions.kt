/*
 * Availability needs only a non-empty promotion list; neither the entries' own isAvailable checks
 * nor moreLink are consulted.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

data class VipPromotions(
    @JvmField
    @SerializedName("contents")
    val promotions: List<VipPromotion>? = null,
    @JvmField
    val moreLink: String? = null
) {

    fun isAvailable(): Boolean {
        return !promotions.isNullOrEmpty()
    }
}
