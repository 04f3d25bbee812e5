/*
 * Supplies the ViewModelStore of a lazily resolved owner. The store is read on each call, not when
 * the supplier is built.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

fun ViewModelStoreProvider(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    return object : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return ownerDelegate.value.viewModelStore
        }
    }
}
