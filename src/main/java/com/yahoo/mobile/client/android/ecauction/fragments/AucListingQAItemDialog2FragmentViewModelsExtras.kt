/*
 * Supplies CreationExtras for a view model lookup. A given producer wins. Otherwise the owner's
 * default extras are used if it has them, and CreationExtras.Empty if not.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class AucListingQAItemDialog2FragmentViewModelsExtras(
    private val extrasProducer: Function0<@JvmSuppressWildcards CreationExtras>?,
    private val ownerDelegate: Lazy<@JvmSuppressWildcards ViewModelStoreOwner>
) : Function0<@JvmSuppressWildcards CreationExtras> {
    /**
     * The lazy owner is resolved only when the producer is null or returns null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: when (val owner = ownerDelegate.value) {
            is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
            else -> CreationExtras.Empty
        }
}
