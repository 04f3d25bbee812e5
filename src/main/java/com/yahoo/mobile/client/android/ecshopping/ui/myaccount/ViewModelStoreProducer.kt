/*
 * Returns the ViewModelStore of the lazily resolved owner, which is resolved on the first call and
 * then reused.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() : ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
