package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

/**
 * Default factory producer for a fragment's view model delegate.
 */
class ViewModelFactoryLambda(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        // Resolves the lazy owner on each call. An owner without a default factory falls back to
        // this fragment's own default factory.
        return ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        }
            // cannot get factory from the owner, try get factory from the caller instead
            ?: thisViewModels.defaultViewModelProviderFactory
    }
}
