/*
 * Hands out the ViewModelProvider.Factory for a lazily resolved store owner. It uses that owner's
 * default factory and falls back to the fragment's own default factory.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class AucRatingListFragmentViewModelFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value forces the lazy owner to be created at this point. If that
        // owner has no default factory, the fragment's factory is returned instead.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.let { hasDefaultViewModelProviderFactory ->
            hasDefaultViewModelProviderFactory.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
    }

}
