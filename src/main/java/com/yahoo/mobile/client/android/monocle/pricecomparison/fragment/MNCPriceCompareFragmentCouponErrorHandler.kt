/*
 * Handles a failure in a flow of coupon statuses. A cookie or crumb error asks the fragment's
 * search listener for a login, and any other error is ignored.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import com.yahoo.mobile.client.android.monocle.exception.InvalidCookieException
import com.yahoo.mobile.client.android.monocle.model.MNCDynamicCoupon
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.exception.InvalidCrumbException

import kotlinx.coroutines.flow.FlowCollector

private class MNCPriceCompareFragmentCouponErrorHandler(
    private val fragment: MNCPriceCompareFragment,
) {

    suspend operator fun FlowCollector<MNCDynamicCoupon.Status>.invoke(e: Throwable) {
        if (
            e is InvalidCookieException
            || e is InvalidCrumbException
        ) {
            // If no listener is set, nothing happens, and the error is never rethrown.
            fragment.searchPerformListener?.onLoginRequired()
        }
    }
}
