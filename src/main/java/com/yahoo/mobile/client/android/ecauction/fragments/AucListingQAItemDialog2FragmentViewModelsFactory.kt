/*
 * Chooses the ViewModelProvider.Factory for a view model lookup. The owner's default factory is
 * used when the owner provides one. Otherwise the fragment's own default factory is used.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class AucListingQAItemDialog2FragmentViewModelsFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<@JvmSuppressWildcards ViewModelStoreOwner>
) : Function0<@JvmSuppressWildcards ViewModelProvider.Factory> {
    /**
     * The owner delegate is resolved on the first invoke, not when this object is built.
     */
    override fun invoke(): ViewModelProvider.Factory =
        when (val owner = ownerDelegate.value) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
            else -> thisViewModels.defaultViewModelProviderFactory
        }
}
