/*
 * Builds RatingMainFragmentViewModel for a ViewModelProvider, passing the given ecid as its seller
 * id with the default repository; any other requested class throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RatingMainFragmentViewModelFactory(private val ecid: String) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RatingMainFragmentViewModel::class.java)) {
            return RatingMainFragmentViewModel(ecid) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
