/*
 * Chooses the ViewModelProvider.Factory for the settings fragment's view models: the lazily
 * resolved owner's default factory when the owner offers one, otherwise the fragment's own default
 * factory.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class C2cProfileSettingsFragmentViewModelFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ownerDelegate.value
            .let { owner -> (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
            ?: fragment.defaultViewModelProviderFactory
    }
}
