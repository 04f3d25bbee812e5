/*
 * Declares the suspend product and cart calls of the add-to-cart flow as two pairs, one for
 * shopping products and one for store products; each pair loads a product by a string id and adds
 * it with a request.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreAddToCartRequest

/**
 * Product and cart calls of the add-to-cart flow, for shopping and store products.
 */
interface IAddToCartRepository {
    /**
     * productId here is an Int, unlike the String id used for loading.
     */
    suspend fun addShoppingProductToCart(productId: Int, request: AddToCartRequest): AddToCartResult

    suspend fun getShoppingProduct(productId: String): Product

    suspend fun getStoreProduct(productId: String): ESProductItem

    suspend fun addStoreProductToCart(request: StoreAddToCartRequest): ESResult
}
