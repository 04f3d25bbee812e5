package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer(private val ownerProducer: () -> Any): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // Throws ClassCastException if the producer returns something that is not a
        // ViewModelStoreOwner.
        return ownerProducer() as ViewModelStoreOwner
    }
}
