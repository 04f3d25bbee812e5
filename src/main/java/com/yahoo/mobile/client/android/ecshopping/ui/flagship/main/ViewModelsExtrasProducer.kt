/*
 * Supplies CreationExtras for a view model lookup. An explicit producer wins, then the owner's
 * default extras, then empty extras.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Copied from [androidx.fragment.app.FragmentViewModelLazyKt]
 */
private class ViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // Non-null extras from the producer are returned at once, while a null producer or a null
        // result falls through to the owner.
        extrasProducer?.invoke()?.apply { return this }
        return ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
