/*
 * Fetches one promotion's products through the mapi service's V2 call inside a cold flow, passing
 * id, type and extra query parameters straight through.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun getPromotionProducts(
    promotionId: String,
    promotionType: String,
    queryMap: Map<String, String>
): Flow<ShpPromotionProducts> {
    return flow {
        val shoppingApiClient = ShpShoppingApiClient.getInstance()

        // The non-null assertion turns a null response into an exception for the collector.
        val data = shoppingApiClient
            .mapiService
            .getPromotionProductsV2(
                promotionId, promotionType, queryMap
            )!!

        emit(data)
    }
}
