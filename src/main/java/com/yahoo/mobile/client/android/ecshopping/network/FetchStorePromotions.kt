/*
 * Turns the caller's GraphQL builder into a request body, posts it through the shared client's
 * GraphQL service, and hands back the reply's promotions field, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionList

suspend fun fetchStorePromotions(storeGraphqlBuilder: GraphQLBodyBuilder): ShpStorePromotionList? {
    val graphQLService = ShpShoppingApiClient.instance.graphQLService

    val storeGraphqlRequestBody = storeGraphqlBuilder.build()
    return graphQLService.getStorePromotionList(storeGraphqlRequestBody).promotions
}
