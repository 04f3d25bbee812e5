/*
 * Holds an optional coupon and a result count that defaults to zero. The model is valid only when
 * a coupon exists.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon

data class ShpCouponReminderUiModel(
    val coupon: ShpCoupon?,
    val totalResult: Int = 0
) {
    fun isValid(): Boolean = coupon != null
}
