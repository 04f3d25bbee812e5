/*
 * Supplies creation extras for building a view model.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Uses the producer's result if it is not null, then the owner's default extras if the
        // owner has a default factory, and otherwise CreationExtras.Empty. The lazy owner is
        // resolved only when the first step gives null.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
