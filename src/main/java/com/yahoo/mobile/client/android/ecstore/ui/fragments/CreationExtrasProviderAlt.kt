/*
 * Function object that resolves CreationExtras for a view model delegate in the same order as
 * CreationExtrasProvider.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Part of a second `viewModels` delegate of [StoBoothMainPageFragment].
 */
class CreationExtrasProviderAlt(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner?>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is touched only when the producer is absent or returns null. An owner
        // without default extras falls through to CreationExtras.Empty.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
