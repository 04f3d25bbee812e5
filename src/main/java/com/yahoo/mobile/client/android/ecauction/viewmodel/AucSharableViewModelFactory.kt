/*
 * Builds AucSharableViewModel for ViewModelProvider and hands it the two repositories held by this
 * factory. Every instance this factory creates receives the same repository objects, so those
 * instances share them.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository

class AucSharableViewModelFactory(
    private val shoppingCartRepository: ShoppingCartRepository = ShoppingCartRepository(),
    private val sellerRepository: SellerRepository = SellerRepository(),
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when modelClass is AucSharableViewModel or one of its
        // supertypes; any other class throws.
        if (modelClass.isAssignableFrom(AucSharableViewModel::class.java)) {
            return AucSharableViewModel(shoppingCartRepository, sellerRepository) as T
        } else {
            throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
        }
    }
}
