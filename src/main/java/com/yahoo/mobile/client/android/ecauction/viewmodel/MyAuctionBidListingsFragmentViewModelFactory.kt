/*
 * Supplies MyAuctionBidListingsViewModel with its repositories and database through a
 * ViewModelProvider. The bid listing type is turned into a bidding status for
 * BidListingsRepository: BID becomes Bidding, WON becomes WonBid and LOST becomes LostBid. The
 * other dependencies default to new instances, and callers may pass their own instead. Defaults
 * are built once, when the factory is constructed, so every view model this factory creates shares
 * the same database and repository objects.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.BidListingDatabase
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidListingsRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository

class MyAuctionBidListingsFragmentViewModelFactory(
    bidListingType: ECConstants.BidListingType,
    context: Context,
    private val bidListingDatabase: BidListingDatabase = BidListingDatabase.create(context),
    private val bidListingsRepository: BidListingsRepository = BidListingsRepository(
        when (bidListingType) {
            ECConstants.BidListingType.BID -> AucBiddingStatus.Bidding
            ECConstants.BidListingType.WON -> AucBiddingStatus.WonBid
            ECConstants.BidListingType.LOST -> AucBiddingStatus.LostBid
        }
    ),
    private val shoppingCartRepository: ShoppingCartRepository = ShoppingCartRepository(),
    private val productRepository: ProductRepository = ProductRepository(),
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(MyAuctionBidListingsViewModel::class.java)) {
            MyAuctionBidListingsViewModel(bidListingsRepository, bidListingDatabase, shoppingCartRepository, productRepository) as T
        } else {
            // Any class that MyAuctionBidListingsViewModel cannot be assigned to is rejected here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
}
