/*
 * Supplies MyOrdersFragmentViewModel with an order view type, a repository and an orders database.
 * The context is used only to create the default database, and any other requested class fails
 * with IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.MyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository

/**
 * Default arguments are evaluated once, when the factory is built, so every view model this
 * factory creates shares one repository and one database.
 */
class MyOrdersFragmentViewModelFactory constructor(
        context: Context,
        private val viewType: ECConstants.OrderViewType,
        private val ordersRepository: OrdersRepository = OrdersRepository(),
        private val ordersDatabase: MyOrdersDatabase = MyOrdersDatabase.create(context)
): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MyOrdersFragmentViewModel::class.java)) {
            return MyOrdersFragmentViewModel(viewType, ordersRepository, ordersDatabase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
