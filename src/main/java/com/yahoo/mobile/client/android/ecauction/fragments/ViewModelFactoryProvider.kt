/*
 * Picks the view-model factory from the lazily resolved store owner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) :
    () -> ViewModelProvider.Factory {

    /**
     * Uses the owner's default factory when it has one; otherwise falls back to the fragment's own
     * default factory.
     */
    override fun invoke() =
        ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: thisViewModels.defaultViewModelProviderFactory
        }
}
