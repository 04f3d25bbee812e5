/*
 * Supplies creation extras for building a view model and tries three sources in a fixed order.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

private class ViewModelCreationExtrasProvider(
        private val extrasProducer : (() -> CreationExtras)?,
        private val ownerDelegate : Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke() : CreationExtras {
        // If a producer is given, it wins. Otherwise the lazy owner is resolved, and its default
        // extras are used when it has a default factory. If it has none, Empty is returned.
        return extrasProducer?.invoke()
                ?: ownerDelegate.value
                        .let { it as? HasDefaultViewModelProviderFactory }
                        ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
    }
}
