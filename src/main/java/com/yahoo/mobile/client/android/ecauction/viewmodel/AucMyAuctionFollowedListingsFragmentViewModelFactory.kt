/*
 * Factory that gives a ViewModelProvider a new AucMyAuctionFollowedListingsViewModel, built with
 * no arguments.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@StabilityInferred(parameters = 1)
class AucMyAuctionFollowedListingsFragmentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class the view model cannot be assigned to throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(AucMyAuctionFollowedListingsViewModel::class.java)) {
            AucMyAuctionFollowedListingsViewModel() as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
