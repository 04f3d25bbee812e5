/*
 * Wraps an owner producer in its own function object. Each invoke calls the producer again, so no
 * owner is cached here.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class AucListingQAItemDialog2FragmentViewModelsOwner(
    private val ownerProducer: Function0<@JvmSuppressWildcards ViewModelStoreOwner>
) : Function0<@JvmSuppressWildcards ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
