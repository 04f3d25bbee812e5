/*
 * Provides the ViewModelStore for a second view model delegate through a lazy owner.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Part of a second `viewModels` delegate of [StoBoothMainPageFragment].
 */
class ViewModelStoreProviderAlt(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore  {

    override fun invoke(): ViewModelStore {
        // The first call resolves the owner, and later calls reuse the cached instance.
        return ownerDelegate.value.viewModelStore
    }
}
