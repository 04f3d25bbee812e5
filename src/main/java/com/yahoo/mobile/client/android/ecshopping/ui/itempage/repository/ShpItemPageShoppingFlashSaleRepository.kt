/*
 * Wraps ShpShoppingClient calls for item-page flash sale data, exposing them as flows or a suspend
 * call. The two product lookups turn failures into fallback products instead of errors: one scans
 * the activity listings by property product id, the other asks for a single product by search id.
 * Buy token and product bundle fetches pass straight through.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ShpItemPageShoppingFlashSaleRepository : ShpItemPageShoppingRepository() {

    fun getFlashSaleProductByPid(productId: String): Flow<ShpFlashSaleActivities.Product> = flow {
        // Fetches all flash sale activities and looks the product up by its property product id
        val response = ShpShoppingClient.getInstance().getFlashSaleActivities(limit = 4)
        emit(response)
    }.map {
        // Null activity or product lists count as empty, and no match yields NOT_FOUND. Errors
        // thrown upstream, including here, are caught below and give a default-constructed Product
        // instead.
        it.activities.orEmpty().flatMap { it.products.orEmpty() }
            .find { it.propertyProductId == productId } ?: ShpFlashSaleActivities.Product.NOT_FOUND
    }.catch {
        emit(ShpFlashSaleActivities.Product())
    }

    fun getFlashSaleProductBySid(searchProductId: String): Flow<ShpFlashSaleActivities.Product> =
        ShpShoppingClient.getInstance().getFlashSaleProduct(searchProductId)
            .catch {
                // Any error from the client flow becomes NOT_FOUND here, unlike the default
                // Product the pid lookup emits.
                emit(ShpFlashSaleActivities.Product.NOT_FOUND)
            }

    @FlowPreview
    fun getFlashSaleBuyToken(productId: String): Flow<ShpFlashSaleBuyToken> = ShpShoppingClient.getInstance().getFlashSaleBuyToken(productId = productId)

    /**
     * Requests the product with the four named bundles. Nothing catches errors here, so they reach
     * the caller.
     */
    suspend fun getProduct(productId: String): ShpProduct =
        ShpShoppingClient.getInstance().getProductBundles(
            productId,
            "productTags", "taxonomies", "marketingContents", "arInfo"
        )

}
