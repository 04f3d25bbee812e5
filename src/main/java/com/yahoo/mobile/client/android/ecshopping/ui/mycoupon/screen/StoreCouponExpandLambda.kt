/*
 * Keeps the set of store coupons whose details are shown expanded, by adding or removing coupon
 * ids in an observed Compose snapshot list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.screen

import androidx.compose.runtime.snapshots.SnapshotStateList

@JvmInline
internal value class StoreCouponExpandLambda(
    private val expandedStoreCouponDetailsIds: SnapshotStateList<String>,
) : (String, Boolean) -> Unit {

    override fun invoke(couponId: String, expanded: Boolean) {
        if (expanded) {
            expandedStoreCouponDetailsIds.add(couponId)
        } else {
            // Collapsing removes the first matching id; an absent id changes nothing.
            expandedStoreCouponDetailsIds.remove(couponId)
        }
    }
}
