/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved store owner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Uses the owner's default factory when it has one, else this fragment's default factory; the
 * owner resolves only when the lambda runs.
 */
internal fun Fragment.viewModelsFactoryProducer(
    owner: Lazy<ViewModelStoreOwner>,
): () -> ViewModelProvider.Factory = {
    (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: defaultViewModelProviderFactory
}
