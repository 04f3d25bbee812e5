/*
 * Function object that selects the ViewModelProvider.Factory for a second view model delegate.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Part of a second `viewModels` delegate of [StoBoothMainPageFragment].
 */
class ViewModelFactoryProviderAlt(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // The lazy owner is resolved first and its default factory is used when it has one. Any
        // other owner type falls back to the fragment's default factory, so a factory is always
        // returned.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
