/*
 * Predicate that keeps non-null coupons; a null coupon yields false.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon

internal val receivedCouponFilter: (ShpCoupon?) -> Boolean = {
    it != null
}
