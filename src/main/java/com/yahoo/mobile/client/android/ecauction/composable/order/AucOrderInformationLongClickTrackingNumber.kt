/*
 * Long-click handler that hands the order's tracking number to a callback, or an empty string when
 * there is none.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils

internal class AucOrderInformationLongClickTrackingNumber(
    private val onLongClickTrackingNumber: (trackingNumber: String) -> Unit,
    private val state: AucOrderInformationState
) : () -> Unit {
    override fun invoke() {
        // When FastClickUtils reports a fast click, the callback is skipped.
        if (!FastClickUtils.isFastClick()) {
            onLongClickTrackingNumber.invoke(state.trackingNumber.orEmpty())
        }
    }
}
