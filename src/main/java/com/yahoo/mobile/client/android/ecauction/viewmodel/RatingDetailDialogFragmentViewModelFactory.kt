package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository

/**
 * A factory class which creates RatingDetailDialogFragmentViewModel
 *
 * 1. We can create UI with fetched data by any (orderId, orderViewType) or statically set ratingItemData.
 * 2. The data repository is supplied by the caller.
 */
class RatingDetailDialogFragmentViewModelFactory
constructor(
    private val orderId: String?,
    private val orderViewType: OrderViewType?,
    private val ratingItemData: ECRatings?,
    private val ordersRepository: OrdersRepository) : ViewModelProvider.Factory {
    // The cast holds because the branch is only taken when the requested class accepts
    // RatingDetailDialogFragmentViewModel.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Any other requested ViewModel class is rejected, since this factory carries only the
            // arguments for this one.
            modelClass.isAssignableFrom(RatingDetailDialogFragmentViewModel::class.java) -> {
                RatingDetailDialogFragmentViewModel(orderId, orderViewType, ratingItemData, ordersRepository) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
