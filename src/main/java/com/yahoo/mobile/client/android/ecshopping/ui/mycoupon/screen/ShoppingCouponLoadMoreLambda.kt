/*
 * Passes a load-more request for the given coupon mode to an optional callback; when that callback
 * is null the call does nothing at all.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

@JvmInline
internal value class ShoppingCouponLoadMoreLambda(
    private val onShoppingCouponLoadMoreRequest: ((ShpCouponMode) -> Unit)?,
) : (ShpCouponMode) -> Unit {
    override fun invoke(mode: ShpCouponMode) {
        onShoppingCouponLoadMoreRequest?.invoke(mode)
    }
}
