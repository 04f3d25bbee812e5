/*
 * Finds flash-sale product data for a store item page, either by scanning the flash-sale
 * activities for a property product id or by asking the client directly with a search product id.
 * Both flows turn an upstream error into an empty Product rather than failing the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities.Product
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ShpItemPageStoreFlashSaleRepository : ShpItemPageStoreRepository() {

    fun getFlashSaleProductByPid(productId: String): Flow<Product> {
        return flow {
            emit(ShpShoppingClient.getInstance().getFlashSaleActivities(4))
        }.map {
            // Takes the first activity holding a product whose propertyProductId matches, then
            // returns that product; with no match an empty Product() is emitted.
            it.activities.orEmpty().find { activity ->
                activity.products.orEmpty().find { product ->
                    product.propertyProductId == productId
                } != null
            }?.products?.find { product ->
                product.propertyProductId == productId
            } ?: Product()
        }.catch {
            // This catch also covers errors thrown inside the map step, not only the request.
            emit(Product())
        }
    }

    fun getFlashSaleProductBySid(searchProductId: String): Flow<Product> {
        return ShpShoppingClient.getInstance().getFlashSaleProduct(searchProductId)
            .catch {
                emit(Product())
            }
    }
}
