/*
 * Coupon settings grouped into sets of coupon lists, with a cache-validity check.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class CmsCouponConfig(
    val requestId: String? = null,
    val couponSet: Set<List<CmsCouponItem.Coupon>> = emptySet(),
    val more: CmsCouponItem.More? = null
) {
    /**
     * Declared outside the constructor, so copy() and equals ignore it and copies revert to false.
     */
    var enabled = false

    val isValidForCache get() = requestId?.isNotEmpty() == true && enabled
}
