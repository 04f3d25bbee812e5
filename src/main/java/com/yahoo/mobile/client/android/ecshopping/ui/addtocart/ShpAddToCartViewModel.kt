/*
 * Wraps a repository for the add-to-cart flow. Cart-add and product-load calls are suspend
 * pass-throughs, so repository exceptions reach the caller. The two product loaders share one
 * cached value, so a repeat request for the same id skips the fetch. Replenish-notify registration
 * runs on viewModelScope instead, so callers never await it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpReplenishNotifyUseCase
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpAddToCartViewModel(
    private val repository: ShpAddToCartRepository,
    private val replenishNotifyUseCase: ShpReplenishNotifyUseCase
) : ViewModel() {

    /**
     * Single slot shared by both loaders, holding either a ShpProduct or a
     * ShpStoreItemPageProductResult. Loading one kind replaces the other, so alternating kinds
     * refetch every time.
     */
    private var cacheProduct: Any? = null

    // 購物車的 API - 如:一般商品、NSM 商品、Buy once 商品
    @Throws(Exception::class)
    suspend fun addShoppingProductToCart(
        shoppingId: Int,
        request: ShpAddToCartRequest
    ): ShpAddToCartResult {
        return repository.addShoppingProductToCart(shoppingId, request)
    }

    // 商品資訊 API - 同一商品時回傳快取
    @Throws(Exception::class)
    suspend fun loadShoppingProduct(productId: String): ShpProduct {
        // A cache hit needs a ShpProduct with the same id. A store result in the slot makes the
        // safe cast null and falls through to the run branch. If the repository throws, the old
        // cache is kept.
        return (cacheProduct as? ShpProduct)?.let {
            if (productId == it.id) {
                it
            } else {
                repository.getShoppingProduct(productId).also { product ->
                    cacheProduct = product
                }
            }
        } ?: run {
            repository.getShoppingProduct(productId).also { product ->
                cacheProduct = product
            }
        }
    }

    // 超市商品資訊 API - 同一商品時回傳快取
    @Throws(Exception::class)
    suspend fun loadStoreProduct(productId: String): ShpStoreItemPageProductResult {
        // This is null when the slot is empty, holds a shopping product, or getProduct() has no
        // product. Since productId is non-null, it then never matches, which forces a fetch.
        val cacheProductId = (cacheProduct as? ShpStoreItemPageProductResult)?.getProduct()?.productId

        return cacheProductId.let {
            if (productId == it) {
                // The cast succeeds because a non-null matching id can only come from a cached
                // store result.
                cacheProduct as ShpStoreItemPageProductResult
            } else {
                repository.getStoreProduct(productId).also {  product ->
                    cacheProduct = product
                }
            }
        }
    }

    // 超市加入購物車 API
    @Throws(Exception::class)
    suspend fun addStoreProductToCart(request: ShpStoreAddToCartRequest): ShpStoreResult {
        return repository.addStoreProductToCart(request)
    }

    fun addToProductReplenishNotify(
        product: ShpProduct, specChooserResult: ShpSpecChooserResult
    ) {
        // This is launched without waiting, so it returns at once, and the job is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch {
            replenishNotifyUseCase.addToProductReplenishNotify(product, specChooserResult)
        }
    }

    companion object {
        fun provideFactory(
            repository: ShpAddToCartRepository,
            replenishNotifyUseCase: ShpReplenishNotifyUseCase
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Builds this ViewModel whatever modelClass is requested, passing the
                    // factory's captured dependencies.
                    return ShpAddToCartViewModel(repository, replenishNotifyUseCase) as T
                }
            }
    }
}
