/*
 * Refreshes shopping coupons for a mode by first emptying the list of expanded coupon ids, then
 * calling an optional refresh callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

@JvmInline
internal value class ShoppingCouponRefreshLambda(
    private val shoppingCouponRefreshLambda: Pair<SnapshotStateList<String>, ((ShpCouponMode) -> Unit)?>,
) : (ShpCouponMode) -> Unit {

    override fun invoke(mode: ShpCouponMode) {
        // Clearing runs before the callback and even when it is null, so no coupon stays expanded
        // after a refresh.
        shoppingCouponRefreshLambda.first.clear()
        shoppingCouponRefreshLambda.second?.invoke(mode)
    }
}
