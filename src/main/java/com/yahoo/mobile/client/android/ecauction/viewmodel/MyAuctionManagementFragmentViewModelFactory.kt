/*
 * Builds MyAuctionManagementViewModel instances for ViewModelProvider, passing the view type and
 * event listener held by this factory into each one.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.listener.MyAuctionManagementFragmentEventListener
import kotlinx.coroutines.ExperimentalCoroutinesApi

class MyAuctionManagementFragmentViewModelFactory(
    private val viewType: ECConstants.OrderViewType,
    private val eventListener: MyAuctionManagementFragmentEventListener
) : ViewModelProvider.Factory {

    @ExperimentalCoroutinesApi
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of MyAuctionManagementViewModel,
        // such as ViewModel itself.
        if (modelClass.isAssignableFrom(MyAuctionManagementViewModel::class.java)) {
            return MyAuctionManagementViewModel(
                viewType,
                eventListener
            ) as T
        }
        // Any other requested class fails here instead of returning null.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
