/*
 * Resolves the lazy owner on first use and returns its view model store. Later calls reuse the
 * same owner held by the Lazy.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class DefaultCollectionBubbleEditorFragmentViewModels3(private val
    ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    /**
     * Returns [ViewModelStore] of the owner
     */
    override fun invoke(): ViewModelStore {
        val owner = ownerDelegate.value
        return owner.viewModelStore
    }
}
