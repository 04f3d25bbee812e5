/*
 * Creates AucMyAuctionBidListingsViewModel for a ViewModelProvider, passing it the bidding status,
 * add-to-cart helper and product repository that the factory holds; each factory builds its own
 * ProductRepository when none is supplied.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.ExperimentalPagingApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper

@StabilityInferred(parameters = 0)
class AucMyAuctionBidListingsFragmentViewModelFactory(
    private val biddingStatus: AucBiddingStatus,
    private val addToCartHelper: AucAddToCartHelper,
    private val productRepository: ProductRepository = ProductRepository()
) : ViewModelProvider.Factory {

    @OptIn(ExperimentalPagingApi::class)
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true for a supertype such as ViewModel itself, and the
        // unchecked cast relies on that; a class that the view model cannot be assigned to throws
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(AucMyAuctionBidListingsViewModel::class.java)) {
            AucMyAuctionBidListingsViewModel(
                biddingStatus,
                addToCartHelper,
                productRepository
            ) as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
