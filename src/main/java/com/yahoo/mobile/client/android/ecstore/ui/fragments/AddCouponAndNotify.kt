/*
 * Asks the fragment's coupon receiver to add a coupon and turns the result into feedback for the
 * user. A failure shows an attention toast and clears the coupon state of the item's row in the
 * adapter. A cached result only shows an info toast, and any other result stays silent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.ui.AsyncCouponReceiver
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDiscoveryStreamAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

private suspend fun StoDiscoveryTabFragment.addCouponAndNotify(
        couponFeed: CouponFeed,
        itemAdapter: StoDiscoveryStreamAdapter,
        position: Int
) {
    // This suspends until the receiver returns a result. The position goes straight to the
    // adapter, so it has to be the row that shows this coupon.
    when (asyncCouponReceiver.addCoupon(couponFeed)) {
        AsyncCouponReceiver.AddCouponResult.Failed -> {
            // Reset the coupon's received state on failure
            string(R.string.sto_msg_receive_coupon_failed).showToast(
                    style = ToastStyle.Attention
            )
            itemAdapter.updateCouponState(position, false)
        }

        AsyncCouponReceiver.AddCouponResult.Cached -> {
            string(R.string.sto_msg_receive_coupon_cached).showToast(
                    style = ToastStyle.Info
            )
        }

        else -> {
            // do nothing
        }
    }
}
