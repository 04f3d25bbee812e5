/*
 * Wraps an owner producer and calls it again on each invoke, so no owner is cached here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
