/*
 * Calls the given producer and casts the result to ViewModelStoreOwner, throwing
 * ClassCastException if the result is not one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import androidx.lifecycle.ViewModelStoreOwner

class ECCouponApplyItemFragmentOwnerProducer(
    private val ownerProducer: () -> Any
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
