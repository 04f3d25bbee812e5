/*
 * Picks the view model factory: the lazily resolved owner's default factory when the owner
 * provides one, and otherwise the fragment's own default factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ShpNsmDefaultFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // An owner that is not a HasDefaultViewModelProviderFactory gives null here, so the elvis
        // operator falls back to the fragment.
        return with(ownerDelegate.value as? HasDefaultViewModelProviderFactory) {
            this?.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
    }
}
