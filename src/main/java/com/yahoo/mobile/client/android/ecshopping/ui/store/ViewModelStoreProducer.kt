/*
 * Returns the ViewModelStore of the owner held in a Lazy, which resolves that owner on the first
 * call and reuses it afterwards.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
