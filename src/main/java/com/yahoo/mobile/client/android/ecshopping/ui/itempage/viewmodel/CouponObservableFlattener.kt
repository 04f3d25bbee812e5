/*
 * Turns a coupon list into an Observable that emits each coupon in list order and then completes,
 * so a list step can be flattened into single coupons.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object CouponObservableFlattener : (List<ECCoupon>?) -> ObservableSource<out ECCoupon> {

    override fun invoke(coupons: List<ECCoupon>?): ObservableSource<out ECCoupon> = Observable.fromIterable(coupons)
}
