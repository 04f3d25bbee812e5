/*
 * Creates MyAuctionFollowedListingsViewModel with the repository given to this factory whenever a
 * ViewModelProvider asks for it, and throws IllegalArgumentException for any other class.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedListingsRepository

class MyAuctionFollowedListingsFragmentViewModelFactory(
    private val repository: FollowedListingsRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, so requesting that
        // supertype returns this view model too.
        if (modelClass.isAssignableFrom(MyAuctionFollowedListingsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MyAuctionFollowedListingsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
