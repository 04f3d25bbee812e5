/*
 * Lets a fragment obtain OrderActionSuccessFragmentViewModel through ViewModelProvider while
 * passing the order ID and repository that its constructor needs. Any other requested class throws
 * IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository

class OrderActionSuccessFragmentViewModelFactory(
    private val orderId: String,
    private val ordersRepository: OrdersRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches the exact class or any supertype of it.
        if (modelClass.isAssignableFrom(OrderActionSuccessFragmentViewModel::class.java)) {
            return OrderActionSuccessFragmentViewModel(orderId, ordersRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
