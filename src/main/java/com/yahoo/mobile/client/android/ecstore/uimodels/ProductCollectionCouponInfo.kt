/*
 * Bundles a user coupon, a store coupon and their store; storeTopProductUrls gives an empty list
 * when the store or its URLs are null.
 */
package com.yahoo.mobile.client.android.ecstore.uimodels

import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECStore

class ProductCollectionCouponInfo(
    val userCoupon: Coupon?,
    val storeCoupon: Coupon?,
    val store: ECStore?
){
    val storeTopProductUrls get() = store?.topProductUrls.orEmpty()
}
