package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A lambda class that provides a [ViewModelStore] from a [ViewModelStoreOwner] delegate.
 */
class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    // Gets the ViewModelStore from the owner.
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
