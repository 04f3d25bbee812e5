/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving the Lazy on its first
 * invocation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MiniDetailFragmentViewModelsDefault3(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
