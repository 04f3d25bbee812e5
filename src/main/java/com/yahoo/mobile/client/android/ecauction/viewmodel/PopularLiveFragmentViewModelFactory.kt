/*
 * Creates PopularLiveFragmentViewModel from the factory's category id and tab name. Any requested
 * class that cannot hold that view model is rejected with IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PopularLiveFragmentViewModelFactory(
    private val categoryId: Int,
    private val tabName: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PopularLiveFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PopularLiveFragmentViewModel(categoryId, tabName) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
