/*
 * Singleton function object that builds the sharable view-model factory from a shopping-cart
 * repository and a seller repository.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory

internal object SharableViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    /**
     * Each call constructs new repository instances and a new factory, and nothing is cached.
     */
    override fun invoke(): ViewModelProvider.Factory = AucSharableViewModelFactory(
        ShoppingCartRepository(),
        SellerRepository()
    )
}
