/*
 * Builds the caller's GraphQL body, sends it through the shared API client's GraphQL service, and
 * returns the response's promotion-code result, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList

suspend fun fetchStorePromotionCodes(storeGraphqlBuilder: GraphQLBodyBuilder): ShpStorePromotionCodeList? {
    val graphQLService = ShpShoppingApiClient.instance.graphQLService

    val storeGraphqlRequestBody = storeGraphqlBuilder.build()
    return graphQLService.getStorePromotionCodes(storeGraphqlRequestBody).result
}
