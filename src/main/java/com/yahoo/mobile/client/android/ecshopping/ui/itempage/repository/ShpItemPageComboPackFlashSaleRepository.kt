/*
 * Looks up one flash-sale product for the item page as a cold Flow, either by scanning every
 * activity for a matching property product id or by asking the client directly by search product
 * id. Both paths turn upstream failures into a single empty Product, so collectors get a value
 * instead of an exception.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities.Product
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ShpItemPageComboPackFlashSaleRepository :
    ShpItemPageComboPackRepository() {
    // Emits the first flash sale product whose property product id matches, or an empty product otherwise.
    fun getFlashSaleProductByPid(productId: String): Flow<Product> = flow<ShpFlashSaleActivities> {
        // The fetch runs only when the flow is collected, and again on each new collection.
        emit(
            ShpShoppingClient.getInstance()
                .getFlashSaleActivities(4)
        )
    }
        .map { flashSaleActivities ->
            flashSaleActivities.activities.orEmpty()
                .asSequence()
                .flatMap { activity -> activity.products.orEmpty().asSequence() }
                .firstOrNull { product -> product.propertyProductId == productId }
                ?: Product()
        }
        .catch {
            // Sitting after map, this also covers errors thrown while scanning, and it emits the
            // same empty Product as a missed match, so callers cannot tell a failure from an
            // absent product.
            emit(Product())
        }

    fun getFlashSaleProductBySid(searchProductId: String): Flow<Product> {
        // No filtering happens here; whatever the client's flow emits passes through unchanged.
        return ShpShoppingClient.getInstance().getFlashSaleProduct(searchProductId)
            .catch {
                emit(Product())
            }
    }
}
