package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * The first call resolves the lazy owner; later calls reuse it.
     */
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
