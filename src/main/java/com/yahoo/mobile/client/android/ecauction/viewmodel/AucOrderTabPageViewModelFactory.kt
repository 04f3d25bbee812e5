/*
 * Builds the order-tab page view model for a ViewModelProvider, handing it the tab config, the
 * shared unread-key state, the refresh and order-notified flows, an optional query type, the
 * database and a repository. All of these are fixed when the factory is constructed, so every
 * model it creates shares the same flows and database. The repository defaults to a new
 * OrdersRepository.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.database.AucMyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class AucOrderTabPageViewModelFactory(
        private val orderConfig: AucOrderTabConfig,
        private val ordersDatabase: AucMyOrdersDatabase,
        private val unreadNotificationKeySet: StateFlow<Set<String>>,
        private val onRefresh: SharedFlow<Boolean>,
        private val onOrderNotified: SharedFlow<String>,
        private val queryType: AucOrderParams.QueryType? = null,
        private val ordersRepository: OrdersRepository = OrdersRepository()
) : ViewModelProvider.Factory {

    /**
     * Only the order-tab page view model class, or a supertype of it, is accepted. Any other class
     * throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        with(modelClass) {
            return when {
                // The view model takes the database after the query type, which differs from the
                // factory's own parameter order. Keep that in mind when editing either list.
                isAssignableFrom(AucOrderTabPageViewModel::class.java) -> AucOrderTabPageViewModel(
                        orderConfig,
                        unreadNotificationKeySet,
                        onRefresh,
                        onOrderNotified,
                        queryType,
                        ordersDatabase,
                        ordersRepository
                ) as T
                else -> throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
