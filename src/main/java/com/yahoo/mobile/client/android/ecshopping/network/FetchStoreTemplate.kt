/*
 * Builds the GraphQL body from the caller's builder, requests the store template through the
 * shared client's GraphQL service, and returns the reply's storeTemplate field, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate

suspend fun fetchStoreTemplate(storeGraphqlBuilder: GraphQLBodyBuilder): ShpStoreTemplate? {
    val graphQLService = ShpShoppingApiClient.instance.graphQLService

    val storeGraphqlRequestBody = storeGraphqlBuilder.build()
    return graphQLService.getStoreTemplate(storeGraphqlRequestBody).storeTemplate
}
