/*
 * Supplies CreationExtras for creating a view model: an explicit producer wins, then the owner's
 * default extras, and otherwise an empty set.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class ShpNsmCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reading ownerDelegate.value resolves the lazy owner only when no explicit producer was
        // given.
        return extrasProducer?.invoke() ?: with(ownerDelegate.value as? HasDefaultViewModelProviderFactory) {
            this?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
