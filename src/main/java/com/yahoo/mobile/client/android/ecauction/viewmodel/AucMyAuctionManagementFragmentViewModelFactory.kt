/*
 * Builds AucMyAuctionManagementViewModel with a view type and event listener that
 * ViewModelProvider's default factory cannot supply.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.listener.MyAuctionManagementFragmentEventListener

internal class AucMyAuctionManagementFragmentViewModelFactory(
    private val viewType: ECConstants.OrderViewType,
    private val eventListener: MyAuctionManagementFragmentEventListener
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for supertypes of this view model, so the
        // unchecked cast holds; any other class throws.
        if (modelClass.isAssignableFrom(AucMyAuctionManagementViewModel::class.java)) {
            return AucMyAuctionManagementViewModel(viewType, eventListener) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
