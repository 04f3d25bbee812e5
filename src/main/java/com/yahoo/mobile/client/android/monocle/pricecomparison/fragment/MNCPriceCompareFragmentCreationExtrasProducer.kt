/*
 * Supplies CreationExtras for creating a view model. A given producer wins; otherwise the lazily
 * resolved owner's default extras are used, falling back to empty extras.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class MNCPriceCompareFragmentCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
): () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer
            ?.invoke()
            ?: run {
                // Reached only when no producer was given. An owner that is not a
                // HasDefaultViewModelProviderFactory yields CreationExtras.Empty.
                ownerDelegate
                    .value
                    .let { it as? HasDefaultViewModelProviderFactory }
                    ?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
    }
}
