/*
 * Wraps an owner-producing lambda as a named function type. Each call runs the lambda again, with
 * no caching.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
