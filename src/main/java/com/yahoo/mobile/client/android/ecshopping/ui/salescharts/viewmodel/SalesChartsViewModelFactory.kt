/*
 * Supplies SalesChartsViewModel instances bound to one client; create ignores modelClass and
 * returns that type, cast unchecked to T.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

class SalesChartsViewModelFactory(val shoppingClient: ECShoppingClient) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SalesChartsViewModel(shoppingClient) as T
    }

}
