/*
 * Wraps an owner-producing lambda; each invoke calls that lambda again, so any caching is up to
 * the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProducer(val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() : ViewModelStoreOwner {
        return ownerProducer()
    }
}
