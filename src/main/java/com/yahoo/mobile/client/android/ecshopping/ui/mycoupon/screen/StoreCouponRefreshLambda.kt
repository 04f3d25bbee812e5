/*
 * Refreshes store coupons for a mode by emptying the list of expanded coupon ids, then calling an
 * optional refresh callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

@JvmInline
internal value class StoreCouponRefreshLambda(
    private val storeCouponRefreshLambda: Pair<SnapshotStateList<String>, ((ShpCouponMode) -> Unit)?>,
) : (ShpCouponMode) -> Unit {

    override fun invoke(mode: ShpCouponMode) {
        // Clearing happens first and regardless of the callback, so every store coupon starts
        // collapsed after a refresh.
        storeCouponRefreshLambda.first.clear()
        storeCouponRefreshLambda.second?.invoke(mode)
    }
}
