package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Reads the store from the lazily resolved owner on each call.
 */
private class ViewModelStoreProvider(
        private val ownerDelegate : Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {

    override fun invoke() : ViewModelStore {
        return ownerDelegate.value
                .viewModelStore
    }
}
