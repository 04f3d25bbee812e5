package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult

/**
 * The product and cart calls of the add-to-cart flow, for shopping and for store products. Errors,
 * including network failures, are thrown from these calls.
 */
interface ShpAddToCartRepository {
    suspend fun addShoppingProductToCart(shippingId: Int, request: ShpAddToCartRequest): ShpAddToCartResult

    suspend fun getShoppingProduct(productId: String): ShpProduct

    suspend fun getStoreProduct(productId: String): ShpStoreItemPageProductResult

    suspend fun addStoreProductToCart(request: ShpStoreAddToCartRequest): ShpStoreResult
}
