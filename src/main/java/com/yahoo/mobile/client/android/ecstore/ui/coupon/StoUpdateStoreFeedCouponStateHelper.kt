/*
 * Forwards coupon change events for the store feed list to the adapter: a change to all coupons
 * refreshes every coupon card, and a single-coupon change refreshes the card found by that
 * coupon's activityId.
 */
package com.yahoo.mobile.client.android.ecstore.ui.coupon

import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoStoreFeedsAdapter

/**
 * Helper for updating coupon item state for Store list
 */
internal class StoUpdateStoreFeedCouponStateHelper(
    lifecycleOwner: LifecycleOwner
) : StoUpdateCouponStateHelper<StoStoreFeedsAdapter>(lifecycleOwner) {
    override fun onNotifyCouponChanged(adapter: StoStoreFeedsAdapter, changeType: ChangeType) {
        when (changeType) {
            ChangeType.AllCoupons -> adapter.notifyAllCouponCardsChanged()
            is ChangeType.SingleCoupon -> adapter.notifyCouponCardChanged(changeType.coupon.activityId)
        }
    }
}
