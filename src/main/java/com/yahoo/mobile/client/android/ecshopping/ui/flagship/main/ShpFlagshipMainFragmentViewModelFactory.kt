/*
 * Supplies a ViewModelProvider.Factory for the flagship main view model, with each call building a
 * new factory bound to ShpShoppingClient.instance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient

internal object ShpFlagshipMainFragmentViewModelFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ShpFlagshipMainViewModel.provideFactory(
            shpShoppingClient = ShpShoppingClient.instance
        )
    }
}
