/*
 * Chooses the ViewModelProvider.Factory for a lazily resolved owner: the owner's own default
 * factory when it provides one, otherwise the fragment's default factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProducer(val fragment: Fragment, val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke() : ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the lazy owner on the first call.
        return ownerDelegate.value.let {
            if (it is HasDefaultViewModelProviderFactory) {
                it.defaultViewModelProviderFactory
            } else {
                fragment.defaultViewModelProviderFactory
            }
        }
    }
}
