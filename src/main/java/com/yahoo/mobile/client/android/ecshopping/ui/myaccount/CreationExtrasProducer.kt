/*
 * Supplies CreationExtras for ViewModel creation: an explicit producer wins, otherwise the owner's
 * default extras, or CreationExtras.Empty when the owner offers no defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(val extrasProducer: (() -> CreationExtras)?, val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke() : CreationExtras {
        // The lazy owner is resolved only when extrasProducer itself is null.
        return extrasProducer?.invoke() ?: ownerDelegate.value.let {
            if (it is HasDefaultViewModelProviderFactory) {
                it.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
