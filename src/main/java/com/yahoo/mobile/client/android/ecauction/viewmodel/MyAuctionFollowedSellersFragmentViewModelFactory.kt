/*
 * Creates MyAuctionFollowSellersFragmentViewModel with both repositories this factory holds, and
 * throws IllegalArgumentException for any other requested class.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository

class MyAuctionFollowedSellersFragmentViewModelFactory(
    private val followedSellersRepository: FollowedSellersRepository,
    private val liveRepository: LiveRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when a supertype such as ViewModel is requested, and that
        // request gets this view model as well.
        if (modelClass.isAssignableFrom(MyAuctionFollowSellersFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MyAuctionFollowSellersFragmentViewModel(followedSellersRepository, liveRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
