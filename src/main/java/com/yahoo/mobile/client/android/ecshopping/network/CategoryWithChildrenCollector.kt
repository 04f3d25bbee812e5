/*
 * Sends a GraphQL request for a category and its children through the shared API client and emits
 * the raw response data.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildrenData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCategoryWithChildrenData>.collectCategoryWithChildren(
    builder: GraphQLBodyBuilder
) {
    val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
    // build() runs here, so the request body matches the builder's state at the moment this
    // function runs.
    emit(graphQLService.getCategoryWithChildren(builder.build()))
}
