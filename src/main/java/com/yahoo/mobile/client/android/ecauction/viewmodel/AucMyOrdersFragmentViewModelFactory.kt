/*
 * Builds AucMyOrdersFragmentViewModel with a view type, repository and database for
 * ViewModelProvider, creating default dependencies when the caller gives none.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.MyOrdersDatabase
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository

/**
 * The default database is created from the context when the factory is constructed, not when
 * create runs.
 */
class AucMyOrdersFragmentViewModelFactory(
    context: Context,
    private val viewType: ECConstants.OrderViewType,
    private val ordersRepository: OrdersRepository = OrdersRepository(),
    private val ordersDatabase: MyOrdersDatabase = MyOrdersDatabase.create(context)
) : ViewModelProvider.Factory {
    /**
     * Succeeds only for a class the view model can be assigned to; any other class throws
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucMyOrdersFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AucMyOrdersFragmentViewModel(viewType, ordersRepository, ordersDatabase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
