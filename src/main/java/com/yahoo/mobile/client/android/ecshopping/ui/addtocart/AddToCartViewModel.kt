/*
 * Wraps the add-to-cart repository for a screen: adding and loading are suspend calls that pass
 * the repository's errors to the caller, loadShoppingProduct keeps one product so a repeat request
 * for the same id skips the fetch, and replenish notification runs in the view model's own scope.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ReplenishNotifyUseCase
import kotlinx.coroutines.launch

/**
 * Add-to-cart calls for a shopping product, with the last loaded product kept as a cache.
 */
class AddToCartViewModel(
    private val repository: IAddToCartRepository,
    private val replenishNotifyUseCase: ReplenishNotifyUseCase
) : ViewModel() {

    private var cacheProduct: Product? = null

    @Throws(Exception::class)
    suspend fun addShoppingProductToCart(shoppingId: Int, request: AddToCartRequest): AddToCartResult {
        return repository.addShoppingProductToCart(shoppingId, request)
    }

    /**
     * The cached product is returned when it has the same id; otherwise the product is fetched and
     * replaces the cache.
     */
    @Throws(Exception::class)
    suspend fun loadShoppingProduct(productId: String): Product {
        // Loading "A" fetches and caches A, and loading "A" again returns it with no call; loading
        // "B" fetches B and drops A. A failed fetch throws before also runs, so the cache keeps
        // its old product.
        return cacheProduct?.takeIf { it.id == productId }
            ?: repository.getShoppingProduct(productId).also { cacheProduct = it }
    }

    fun addToProductReplenishNotify(product: Product, specChooserResult: SpecChooserResult) {
        // Launched in viewModelScope, so the request is cancelled once the view model is cleared,
        // and the caller gets no result or error back.
        viewModelScope.launch {
            replenishNotifyUseCase.addToProductReplenishNotify(product, specChooserResult)
        }
    }

    companion object {
        fun provideFactory(
            repository: IAddToCartRepository,
            replenishNotifyUseCase: ReplenishNotifyUseCase
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored and this view model is always built, so the cast holds
                    // only when AddToCartViewModel is the class requested.
                    return AddToCartViewModel(repository, replenishNotifyUseCase) as T
                }
            }
    }
}
