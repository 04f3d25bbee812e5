/*
 * Sealed set of view states for a store coupon list, each tagged with the ShpCouponMode it belongs
 * to, so a `when` over them must handle appending, updating, empty, loading and clearing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewstate

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode

sealed class ShpStoreCouponListViewState {
    data class AppendCoupon(val couponMode: ShpCouponMode, val storeCoupons: ShpStoreCouponList?) : ShpStoreCouponListViewState()

    /**
     * Unlike AppendCoupon, this carries bare ShpStoreCoupon items rather than the
     * ShpStoreCouponList wrapper, and the list may be null.
     */
    data class UpdateCoupon(val couponMode: ShpCouponMode, val storeCoupons: List<ShpStoreCoupon>?) : ShpStoreCouponListViewState()

    data class ShowCouponsIsEmpty(val couponMode: ShpCouponMode) : ShpStoreCouponListViewState()

    data class StartLoading(val couponMode: ShpCouponMode) : ShpStoreCouponListViewState()

    data class ClearData(val couponMode: ShpCouponMode) : ShpStoreCouponListViewState()
}
