/*
 * Maps a coupon to its campaignId, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon

internal object ReceivedCouponIdMapper : (ECCoupon) -> String? {

    override fun invoke(coupon: ECCoupon): String? = coupon.campaignId
}
