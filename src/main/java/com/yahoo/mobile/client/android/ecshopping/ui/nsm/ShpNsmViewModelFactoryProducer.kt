/*
 * Builds the view model factory from a repository over the shared shopping client instance, and
 * each call constructs a new repository and factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.repositoy.ShpNsmRepository

internal object ShpNsmViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ShpNsmViewModel.provideFactory(
            ShpNsmRepository(
                ShpShoppingClient.getInstance()
            )
        )
    }
}
