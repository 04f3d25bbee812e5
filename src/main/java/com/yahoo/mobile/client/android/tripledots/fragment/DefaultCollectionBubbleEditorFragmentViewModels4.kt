/*
 * Picks creation extras for building a view model. A non-null result from the optional producer
 * wins. Otherwise the lazily resolved owner's default extras are used if it has them, else the
 * empty extras.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class DefaultCollectionBubbleEditorFragmentViewModels4(private val extrasProducer:
    (() -> CreationExtras?)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    /**
     * Returns the produced [CreationExtras] if any, else those of the owner or [CreationExtras.Empty]
     */
    override fun invoke(): CreationExtras {
        // A producer that returns null falls through to the owner, just as having no producer
        // does.
        return extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras else CreationExtras.Empty
        }
    }
}
