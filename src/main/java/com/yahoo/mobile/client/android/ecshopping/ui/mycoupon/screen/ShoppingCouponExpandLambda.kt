/*
 * Keeps the set of shopping coupons whose details are shown expanded, by adding or removing coupon
 * ids in a Compose snapshot list that the UI observes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.snapshots.SnapshotStateList

@JvmInline
internal value class ShoppingCouponExpandLambda(
    private val expandedShoppingCouponDetailsIds: SnapshotStateList<String>,
) : (String, Boolean) -> Unit {

    override fun invoke(couponId: String, expanded: Boolean) {
        if (expanded) {
            expandedShoppingCouponDetailsIds.add(couponId)
        } else {
            // Collapsing removes the first matching id; an id not in the list leaves it unchanged.
            expandedShoppingCouponDetailsIds.remove(couponId)
        }
    }
}
