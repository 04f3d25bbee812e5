package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A lambda class that provides a [ViewModelProvider.Factory].
 * It uses the owner's default factory if available, otherwise falls back to the fragment's default factory.
 */
class ViewModelFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    /**
     * Accessing the owner forces the lazy delegate; the fragment's own factory serves only when
     * the owner supplies none.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Use the owner's default factory if it's a HasDefaultViewModelProviderFactory,
        // otherwise use the fragment's default factory.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
    }
}
