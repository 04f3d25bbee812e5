package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote

import com.yahoo.mobile.client.android.ecshopping.deputy.AddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

import kotlinx.coroutines.rx2.await

/**
 * A remote repository to handle to add/remove products to interact with the backend APIs.
 */
class ProductReplenishRemoteRepository(
    private val shoppingClient : ECShoppingClient
) {

    /**
     * Add the specific product's variant info into replenish wishlist.
     *
     * @param product the product object.
     * @param addProductInfo the variant info to add with the product.
     * @return [ECResult] the result of that adds the item into wishlist.
     */
    suspend fun insertItemIntoReplenishNotifyList(
        product: Product,
        addProductInfo: AddProductInfo
    ): ECResult = shoppingClient
        .addProductToWishList(product, true, addProductInfo)
        .onErrorReturnItem(ECResult.DEFAULT_ERROR)
        .await()

    /**
     * Remove the specific item from replenish notify.
     *
     * @param product the product that will be removed from replenish notify.
     * @return [ECResult] the result of that removes the item from wishlist.
     */
    suspend fun removeWishListItem(
        product: Product
    ): ECResult = shoppingClient
        .removeProductFromWishList(product.id)
        .onErrorReturnItem(ECResult.DEFAULT_ERROR)
        .await()
}
