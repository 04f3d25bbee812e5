/*
 * Returns the view model store of the lazily held owner, resolving that owner if it is not yet
 * resolved.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreLambda(
    val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
