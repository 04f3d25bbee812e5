/*
 * Maps each repository call one to one onto a client method: shopping calls go to the shared
 * ShpShoppingClient instance and store calls to ShpStoreClient, with no catching, so any exception
 * from a client reaches the caller unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient

/**
 * Runs the add-to-cart calls on the shopping and store clients. Adding to a cart also refreshes the
 * cached cart counts, as the clients' update-count variants do.
 */
class ShpAddToCartRepositoryImpl : ShpAddToCartRepository {

    override suspend fun addShoppingProductToCart(shippingId: Int, request: ShpAddToCartRequest): ShpAddToCartResult =
        ShpShoppingClient.getInstance().addToCartAndUpdateCartCounts(shippingId, request)

    /**
     * The shopping product is loaded through the product bundles call, and that call's result is
     * returned as is.
     */
    override suspend fun getShoppingProduct(productId: String): ShpProduct =
        ShpShoppingClient.getInstance().getProductBundles(productId)

    /**
     * The store product comes back as an item page result rather than as a bare product.
     */
    override suspend fun getStoreProduct(productId: String): ShpStoreItemPageProductResult =
        ShpStoreClient.getProductItem(productId)

    override suspend fun addStoreProductToCart(request: ShpStoreAddToCartRequest): ShpStoreResult =
        ShpStoreClient.insertItemIntoCartAndUpdateCartCount(request)
}
