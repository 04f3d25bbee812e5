/*
 * Wraps an untyped owner producer and casts each result to ViewModelStoreOwner. A null result, or
 * a value of another type, makes the cast throw.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.ViewModelStoreOwner

fun ViewModelsOwnerProvider(ownerProducer: () -> Any?): () -> ViewModelStoreOwner {
    return object : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner {
            return ownerProducer() as ViewModelStoreOwner
        }
    }
}
