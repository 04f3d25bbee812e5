/*
 * Returns the view model store of the lazily resolved owner, so the first invocation forces that
 * owner to be created.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ECCouponApplyItemFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
