package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Resolves the factory from the owner when it supplies one, else the fragment's.
 */
private class ViewModelFactoryProvider(
        private val fragment : Fragment,
        private val ownerDelegate : Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke() : ViewModelProvider.Factory {
        // Falls back to the fragment's default factory when the owner has no default factory of
        // its own.
        return ownerDelegate.value
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
    }
}
