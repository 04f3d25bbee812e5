/*
 * Builds RatingPostDialogFragmentViewModel instances for a ViewModelProvider, passing the stored
 * order id, view type, order and both repositories through unchanged. The provider calls create
 * with the class it wants.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository

class RatingPostDialogFragmentViewModelFactory(
    private val orderId: String?,
    private val orderViewType: ECConstants.OrderViewType?,
    private val order: ECOrder?,
    private val ordersRepository: OrdersRepository,
    private val ratingRepository: RatingRepository): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the view model's own class or a supertype such as ViewModel, so
        // the unchecked cast to T holds. Any other class is rejected.
        if (modelClass.isAssignableFrom(RatingPostDialogFragmentViewModel::class.java)) {
            // The arguments are checked by the view model's init, which throws when neither an id
            // with a view type nor an order is given.
            return RatingPostDialogFragmentViewModel(
                orderId, orderViewType, order,
                ordersRepository, ratingRepository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
