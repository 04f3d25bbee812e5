/*
 * Performs the network side of restock-notify changes. Adding goes through the shopping client's
 * wish-list add with its boolean flag set to true, and removal goes through ShpCollectionManager.
 * Any exception thrown by either call, or a null result, is turned into ShpResult.DEFAULT_ERROR.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote

import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient

class ShpProductReplenishRemoteRepository(private val shoppingClient: ShpShoppingClient) {

    suspend fun insertItemIntoReplenishNotifyList(product: ShpProduct, addProductInfo: ShpAddProductInfo) : ShpResult {
        return runCatching {
            shoppingClient.addProductToWishList(
                product,
                true,
                addProductInfo
            )
        }.getOrNull()?:ShpResult.DEFAULT_ERROR
    }

    suspend fun removeWishListItem(product: ShpProduct) : ShpResult {
        return runCatching {
            // A null product id makes requireNotNull throw IllegalArgumentException inside
            // runCatching, so removal returns DEFAULT_ERROR instead of propagating the exception.
            ShpCollectionManager.removeProduct(requireNotNull(product.id))
        }.getOrNull()?:ShpResult.DEFAULT_ERROR

    }

}
