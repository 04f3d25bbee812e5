/*
 * Applies a new coupon status to the coupon model and then to its view holder, skipping both when
 * the status is unchanged.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import com.yahoo.mobile.client.android.monocle.model.MNCDynamicCoupon
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder

private class MNCPriceCompareFragmentCouponStatusUpdater(
    private val dynamicCoupon: MNCDynamicCoupon,
    private val holder: MNCYahooCouponDdViewHolder,
) {

    suspend operator fun invoke(status: MNCDynamicCoupon.Status) {
        // An unchanged status neither writes the model nor redraws the holder.
        if (dynamicCoupon.status != status) {
            dynamicCoupon.status = status
            holder.updateCouponStatus(dynamicCoupon.status)
        }
    }
}
