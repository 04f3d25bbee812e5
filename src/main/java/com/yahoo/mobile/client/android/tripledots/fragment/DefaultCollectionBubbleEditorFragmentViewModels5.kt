package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class DefaultCollectionBubbleEditorFragmentViewModels5(private val fragment: Fragment,
    private val ownerDelegate:
    Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
    /**
     * Returns default ViewModelProvider.Factory from the owner if exists. Returns
     * the default ViewModelProvider.Factory in the host [Fragment] otherwise
     */
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // The safe cast keeps owners without a default factory working: they fall back to this
        // fragment's factory, so the owner and the factory may come from different objects.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
