/*
 * Builds the factory for NSMViewModel, creating a new NSMRepository over
 * ECShoppingClient.getInstance() on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy.NSMRepository

object NsmViewModelFactoryProvider: () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = NSMViewModel.provideFactory(
            NSMRepository(ECShoppingClient.getInstance())
    )
}
