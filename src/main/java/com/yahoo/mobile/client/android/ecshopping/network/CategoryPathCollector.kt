/*
 * Fetches one category result by sending the body built from the given builder to the GraphQL
 * service of the shared API client, then emits the response into this flow; a thrown request error
 * propagates to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategories
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCategories>.collectCategoryPath(categoryBody: GraphQLBodyBuilder) {
    val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
    emit(graphQLService.getCategory(categoryBody.build()))
}
