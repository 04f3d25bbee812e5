/*
 * Builds AucChatOrdersPickerFragmentViewModel with a repository, role and target id, which the
 * default provider cannot supply. Any other requested class throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository

class AucChatOrdersPickerFragmentViewModelFactory(
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private val role: AucUserRole,
    private val targetId: String?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucChatOrdersPickerFragmentViewModel::class.java)) {
            // The unchecked cast holds because the assignability check above passed.
            @Suppress("UNCHECKED_CAST")
            return AucChatOrdersPickerFragmentViewModel(ordersRepository, role, targetId) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
