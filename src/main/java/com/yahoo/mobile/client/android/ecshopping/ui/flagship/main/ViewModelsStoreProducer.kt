/*
 * Returns the ViewModelStore of the lazily resolved owner, which is created on the first call and
 * then reused because Lazy caches its value.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Copied from [androidx.fragment.app.FragmentViewModelLazyKt]
 */
private class ViewModelsStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
