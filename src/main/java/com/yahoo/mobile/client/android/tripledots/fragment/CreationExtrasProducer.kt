/*
 * Supplies CreationExtras for a ViewModel request. Because the explicit producer is checked first,
 * the lazy owner is only resolved when no producer was given.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0

class CreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    // Explicit extras first, then the owner's defaults, else empty extras
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
