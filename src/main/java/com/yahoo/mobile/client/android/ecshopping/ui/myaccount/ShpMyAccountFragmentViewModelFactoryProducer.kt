/*
 * Chooses the ViewModelProvider.Factory, using the owner's default factory when the owner
 * implements HasDefaultViewModelProviderFactory and the fragment's own default factory otherwise.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ShpMyAccountFragmentViewModelFactoryProducer(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // For an owner without a default factory, the null branch sends the elvis operator to the
        // fragment's factory.
        return (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null) ?: thisViewModels.defaultViewModelProviderFactory
    }
}
