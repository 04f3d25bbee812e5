/*
 * Chooses the view model factory, preferring the lazily resolved owner's default factory if that
 * owner implements HasDefaultViewModelProviderFactory and otherwise falling back to the given
 * fragment's default factory. Reading ownerDelegate.value resolves the owner on the first call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ECCouponApplyItemFragmentViewModelProviderFactoryProducer(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
}
