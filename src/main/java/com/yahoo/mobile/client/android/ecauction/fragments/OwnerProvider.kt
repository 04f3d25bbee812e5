/*
 * Calls the owner producer and casts its result to ViewModelStoreOwner; a result that is not an
 * owner throws ClassCastException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(private val ownerProducer: () -> Any) :
    () -> ViewModelStoreOwner {

    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
