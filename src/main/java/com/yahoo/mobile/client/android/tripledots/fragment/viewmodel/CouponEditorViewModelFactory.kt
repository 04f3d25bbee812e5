/*
 * Creates a BizConnectCouponEditorViewModel bound to the given entity alias for the view model
 * provider.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CouponEditorViewModelFactory(
    private val entityAlias: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Supertypes of the editor view model pass too, and any other class reaches the error
        // below.
        if (modelClass.isAssignableFrom(BizConnectCouponEditorViewModel::class.java)) {
            return BizConnectCouponEditorViewModel(entityAlias = entityAlias) as T
        }
        error("Unsupported view model class: $modelClass")
    }
}
