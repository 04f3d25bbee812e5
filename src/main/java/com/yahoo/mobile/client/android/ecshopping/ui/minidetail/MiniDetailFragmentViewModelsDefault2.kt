/*
 * Calls the wrapped owner producer on every invocation and returns its store owner uncached.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.lifecycle.ViewModelStoreOwner

class MiniDetailFragmentViewModelsDefault2(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
