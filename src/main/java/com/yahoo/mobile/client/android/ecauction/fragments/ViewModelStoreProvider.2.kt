package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Reading value resolves the lazy owner on first call, not at construction.
        return ownerDelegate.value.viewModelStore
    }
}
