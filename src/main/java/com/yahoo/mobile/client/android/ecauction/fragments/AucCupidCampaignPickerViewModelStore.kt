package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner for the campaign picker's viewModels().
 */
class `AucCupidCampaignPickerFragment$special$$inlined$viewModels$default$3`(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The owner is resolved here on first use rather than at construction, so the lazy owner
        // is only resolved when the store is requested.
        return ownerDelegate.value.viewModelStore
    }
}
