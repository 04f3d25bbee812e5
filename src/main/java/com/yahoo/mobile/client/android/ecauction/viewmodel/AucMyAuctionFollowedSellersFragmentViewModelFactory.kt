/*
 * Builds the followed-sellers view model from the two repositories given to the factory. Any other
 * requested class raises IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository

class AucMyAuctionFollowedSellersFragmentViewModelFactory(
        private val followedSellersRepository: FollowedSellersRepository,
        private val liveRepository: LiveRepository,
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when modelClass is the view model class itself or any supertype of it, such
        // as ViewModel.
        if (modelClass.isAssignableFrom(AucMyAuctionFollowSellersFragmentViewModel::class.java)) {
            return AucMyAuctionFollowSellersFragmentViewModel(
                    followedSellersRepository,
                    liveRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
