/*
 * Returns the view model store of the lazily held owner, resolving that owner on first access.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreLambda(
    val ownerDelegate: Lazy<ViewModelStoreOwner>
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
