/*
 * Wraps the GraphQL promotion-pack-module query in a cold flow: the request is packed into a
 * GraphQL body, and the service result is emitted unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBody
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModule
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun getPromotionPackModule(
    request: ShpPromotionPackModuleRequest
): Flow<ShpPromotionsPackModule> {
    // Nothing runs until collection, and each collection repeats the request.
    return flow {
        val shoppingApiClient = ShpShoppingApiClient.getInstance()
        val queryMap = GraphQLBody(request)
        val data = shoppingApiClient
            .graphQLService
            .getPromotionPackModule(queryMap)
        emit(data)
    }
}
