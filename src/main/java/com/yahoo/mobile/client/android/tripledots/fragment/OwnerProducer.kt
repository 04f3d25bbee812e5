/*
 * Casts whatever the wrapped producer returns to a ViewModelStoreOwner, and a result that is not
 * an owner throws ClassCastException.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
