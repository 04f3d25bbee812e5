/*
 * Chooses the ViewModelProvider.Factory for a fragment's view models, preferring the owner's
 * default factory and falling back to the fragment's own.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Copied from [androidx.fragment.app.FragmentViewModelLazyKt]
 */
private class ViewModelsFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the lazy owner at the first factory request, and an
        // owner without a default factory falls through.
        ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?.apply { return this }
        }
        return fragment.defaultViewModelProviderFactory
    }
}
