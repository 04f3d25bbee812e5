/*
 * Wraps an owner-producing function and calls it again on every invoke, so any caching of the
 * owner is left to the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Copied from [androidx.fragment.app.FragmentViewModelLazyKt]
 */
private class ViewModelsOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
