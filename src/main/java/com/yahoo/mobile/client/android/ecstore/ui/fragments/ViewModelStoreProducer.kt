/*
 * Returns the owner's view model store, resolving the lazy owner on the first call.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
