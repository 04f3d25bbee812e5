/*
 * Builds ChatOrdersPickerFragmentViewModel with its repository, view type and target id, because
 * that constructor needs arguments a default provider cannot supply. A request for any other class
 * throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository

class ChatOrdersPickerFragmentViewModelFactory(
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private val viewType: ECConstants.OrderViewType,
    private val targetId: String?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return with(modelClass) {
            when {
                // isAssignableFrom also matches when a supertype such as ViewModel is requested,
                // and the unchecked cast then holds because the created instance is of that type.
                isAssignableFrom(ChatOrdersPickerFragmentViewModel::class.java) ->
                    ChatOrdersPickerFragmentViewModel(ordersRepository, viewType, targetId) as T

                else ->
                    throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
