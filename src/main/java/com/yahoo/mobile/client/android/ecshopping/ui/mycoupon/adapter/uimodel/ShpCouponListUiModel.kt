/*
 * Models the rows of a coupon list as a sealed set of cases: a loading row, a supplier coupon hint
 * row and one row wrapping each coupon.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.uimodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon

sealed class ShpCouponListUiModel {

    data object Loading : ShpCouponListUiModel()
    data object SupplierCouponHint : ShpCouponListUiModel()
    data class CouponItem(
        val ecCoupon: ShpCoupon
    ) : ShpCouponListUiModel()

    companion object {

        /**
         * Keeps input order with one item per coupon; an empty list gives an empty list.
         */
        fun fromDataModels(ecCoupons: List<ShpCoupon>): List<ShpCouponListUiModel> {
            return ecCoupons.map { ecCoupon ->
                CouponItem(
                    ecCoupon = ecCoupon
                )
            }
        }
    }
}
