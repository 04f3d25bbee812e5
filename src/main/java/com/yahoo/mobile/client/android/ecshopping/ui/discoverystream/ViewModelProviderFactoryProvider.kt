/*
 * Returns a factory supplier for a fragment's ViewModels. The owner's default factory is
 * preferred, and the receiver fragment's own default is the fallback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

fun Fragment.ViewModelProviderFactoryProvider(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelProvider.Factory {
    return ViewModelProviderFactoryProvider@{
        val it = ownerDelegate
        val owner = it.value
        val factory = owner as? HasDefaultViewModelProviderFactory
        // An owner that does not offer a default factory skips straight to the fragment's default.
        if (factory != null) {
            val factoryOwner = factory
            val ownerDefaultFactory = factoryOwner.defaultViewModelProviderFactory
            if (ownerDefaultFactory != null) {
                return@ViewModelProviderFactoryProvider ownerDefaultFactory
            }
        }
        // This is the receiver fragment's defaultViewModelProviderFactory, not the owner's.
        return@ViewModelProviderFactoryProvider defaultViewModelProviderFactory
    }
}
