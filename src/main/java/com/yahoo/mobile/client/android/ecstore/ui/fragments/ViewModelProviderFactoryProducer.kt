/*
 * Chooses the factory for creating view models: the lazily resolved owner's default factory when
 * it provides one, otherwise the default factory of the fragment held as thisViewModels.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelProviderFactoryProducer(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerDelegate.value resolves the owner on first use.
     */
    override fun invoke(): ViewModelProvider.Factory = ownerDelegate.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory
        else thisViewModels.defaultViewModelProviderFactory
    }
}
