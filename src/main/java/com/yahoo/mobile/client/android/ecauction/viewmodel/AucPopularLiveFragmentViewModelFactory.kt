/*
 * Builds AucPopularLiveFragmentViewModel with the given category id and tab name, because its
 * constructor needs arguments that the default factory cannot supply; any other requested class
 * throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucPopularLiveFragmentViewModelFactory(private val categoryId: Int, private val tabName: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucPopularLiveFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AucPopularLiveFragmentViewModel(categoryId, tabName) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
