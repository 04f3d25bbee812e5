/*
 * Adapts an owner-producing lambda to a Function0 and calls the producer again on each invoke,
 * with no caching.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProvider(
        private val mOwnerProducer : () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {

    override fun invoke() : ViewModelStoreOwner {
        return mOwnerProducer()
    }
}
