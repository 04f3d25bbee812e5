/*
 * Keeps a coupon only when two of its destructured fields are present.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon

internal object ValidCouponFilter : (ECCoupon) -> Boolean {

    override fun invoke(coupon: ECCoupon): Boolean {
        return coupon.run {
            // The second component must be non-null and non-empty, and the fourteenth must be
            // non-null.
            !component2().isNullOrEmpty() && component14() != null
        }
    }
}
