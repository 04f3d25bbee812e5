/*
 * Adapts an untyped producer to return a ViewModelStoreOwner; a result of any other type throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class AucBrowsingHistoryFragmentViewModelsOwnerProducer(
    private val ownerProducer: () -> Any
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
