/*
 * Builds SharableViewModel instances from the two repositories it holds, so that a
 * ViewModelProvider can create a view model whose constructor takes arguments. The repositories
 * default to new instances but can be passed in. A request for any other class throws
 * IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository

class SharableViewModelFactory(
    private val shoppingCartRepository: ShoppingCartRepository = ShoppingCartRepository(),
    private val sellerRepository: SellerRepository = SellerRepository()
): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast below holds only because SharableViewModel has been checked to be
        // assignable to T.
        if (modelClass.isAssignableFrom(SharableViewModel::class.java))
            // Every create call passes the same repository instances, so all view models made by
            // one factory share them.
            return SharableViewModel(
                shoppingCartRepository,
                sellerRepository
            ) as T
        else
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
    }
}
