package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A lambda class that provides [CreationExtras] for ViewModel creation.
 * Prioritizes extras from a given [extrasProducer], then from the owner's default extras, and falls back to empty extras.
 */
class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * A producer that returns null falls through to the owner, same as having no producer.
     */
    override fun invoke(): CreationExtras {
        // Use the provided extrasProducer if available and not null.
        return extrasProducer?.invoke()
        // Otherwise, try to get default extras from the owner if it's a HasDefaultViewModelProviderFactory.
            ?: (if (ownerDelegate.value is HasDefaultViewModelProviderFactory) {
                (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
            // If neither is available, use empty extras.
            } else {
                // Reached only when the owner is not a HasDefaultViewModelProviderFactory; reading
                // the owner here forces the lazy delegate.
                CreationExtras.Empty
            })
    }
}
