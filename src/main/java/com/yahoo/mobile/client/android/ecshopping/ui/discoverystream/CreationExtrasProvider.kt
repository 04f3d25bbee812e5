/*
 * Builds a supplier of ViewModel creation extras. A caller-supplied producer comes first, then the
 * owner's default extras, then an empty set.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

fun CreationExtrasProvider(
    ownerDelegate: Lazy<ViewModelStoreOwner>,
    extrasProducer: (() -> CreationExtras?)?
): () -> CreationExtras {
    return object : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            val it: CreationExtras?
            val owner: ViewModelStoreOwner
            // If the producer is null, or it returns null, the code falls through to the owner's
            // defaults.
            if (extrasProducer != null) {
                it = extrasProducer()
                if (it != null) {
                    return it
                }
            }
            // Reading the Lazy here defers resolving the owner until extras are actually
            // requested. An owner without a default factory yields CreationExtras.Empty.
            owner = ownerDelegate.value
            val factory = owner as? HasDefaultViewModelProviderFactory
            return factory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
