/*
 * Accepts a coupon type and mode and ignores both; the sample screen passes it as
 * onSelectFilterType.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType

internal object ShpMyCouponScreenOnModeChange : (ShpCouponType, ShpCouponMode) -> Unit {
    /**
     * Nothing is stored or returned from either argument.
     */
    override fun invoke(type: ShpCouponType, mode: ShpCouponMode) {}
}
