/*
 * Wraps the vipBanner object and reports available only when it is present and itself reports
 * available.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

data class VipPromotionData(
    @SerializedName("vipBanner")
    var vipPromotions: VipPromotions? = null
) {
    fun isAvailable() = vipPromotions != null && vipPromotions?.isAvailable() == true
}
