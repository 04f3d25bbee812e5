/*
 * Builds the profile ViewModel with the host id its constructor needs. A request for any class
 * that this ViewModel is not assignable to throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucMyLiveProfileFragmentViewModelFactory(
    private val hostEcid: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(AucMyLiveProfileFragmentViewModel::class.java)) {
            (AucMyLiveProfileFragmentViewModel(hostEcid) as T)
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
