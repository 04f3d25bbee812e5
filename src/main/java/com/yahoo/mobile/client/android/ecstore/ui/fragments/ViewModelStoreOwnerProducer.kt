/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner, throwing
 * ClassCastException if it is not one.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
