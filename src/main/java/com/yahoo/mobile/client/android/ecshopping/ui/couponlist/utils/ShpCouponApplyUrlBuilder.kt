package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.utils

import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager

class ShpCouponApplyUrlBuilder {
    companion object {
        // Resolved on each access so the current host is used
        private val COUPON_APPLY_ITEM_URL_FORMAT
            get() = "https://" + ShpEndpointManager.pcBaseHost + "/coupons/applyitem?couponid=%s"
    }

    /**
     * campaignId is inserted as-is, without URL encoding; "123" gives
     * ".../coupons/applyitem?couponid=123".
     */
    fun build(campaignId: String): String {
        return String.format(COUPON_APPLY_ITEM_URL_FORMAT, campaignId)
    }
}
