/*
 * Wraps the mapi service's promotion-categories call in a cold flow that emits one result each
 * time it is collected.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionCategories
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun getPromotionCategories(
    id: String
): Flow<ShpPromotionCategories> {
    return flow {
        val shoppingApiClient = ShpShoppingApiClient.getInstance()
        // A null response fails the non-null assertion, so the collector gets an exception instead
        // of an emission.
        val data = shoppingApiClient
            .mapiService
            .getPromotionCategories(id, true, true)!!
        emit(data)
    }
}
