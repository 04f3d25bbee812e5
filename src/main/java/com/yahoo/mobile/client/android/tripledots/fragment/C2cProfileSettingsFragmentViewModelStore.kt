/*
 * Returns the view model store of a lazily resolved owner, so view models live in that owner's
 * store.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class C2cProfileSettingsFragmentViewModelStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
