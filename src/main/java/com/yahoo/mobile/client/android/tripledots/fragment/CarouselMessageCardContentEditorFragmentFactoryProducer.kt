package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the view model factory: the default factory of the owner held by [ownerLazy]
 * when it provides one, otherwise the default factory of [fragment].
 */
internal class CarouselMessageCardContentEditorFragmentFactoryProducer(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy value creates the owner on the first call, not when this producer is
        // built.
        val owner = ownerLazy.value
        // Owners that offer no default factory fall back to the fragment's own factory.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
