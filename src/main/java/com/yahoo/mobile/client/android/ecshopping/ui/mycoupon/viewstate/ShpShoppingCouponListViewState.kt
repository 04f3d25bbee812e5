/*
 * Sealed set of view states for a shopping coupon list, each carrying the ShpCouponMode it applies
 * to, so a `when` over them must cover every case: appending coupons, bottom loading, empty,
 * clearing and starting a load.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

sealed class ShpShoppingCouponListViewState {
    data class AppendCoupon(val couponMode: ShpCouponMode,
                            val couponList: ShpCouponList?) : ShpShoppingCouponListViewState() {
        /**
         * Gives false when no coupon list is attached; otherwise the answer comes from
         * ShpCouponList itself.
         */
        fun isContainSupplierCoupon(): Boolean = couponList?.isContainSupplierCoupon() ?: false
    }

    data class ShowBottomLoadingView(val couponMode: ShpCouponMode) : ShpShoppingCouponListViewState()

    data class ShowEmptyCoupon(val couponMode: ShpCouponMode) : ShpShoppingCouponListViewState()

    data class ClearData(val couponMode: ShpCouponMode) : ShpShoppingCouponListViewState()

    data class StartLoading(val couponMode: ShpCouponMode) : ShpShoppingCouponListViewState()
}
