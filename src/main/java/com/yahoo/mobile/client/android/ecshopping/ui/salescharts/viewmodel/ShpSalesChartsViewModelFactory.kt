/*
 * Creates ShpSalesChartsViewModel with the given client. create ignores modelClass and casts
 * without checking, so it must only be asked for that type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient

class ShpSalesChartsViewModelFactory(
    val shoppingClient: ShpShoppingClient
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ShpSalesChartsViewModel(shoppingClient) as T
    }
}
