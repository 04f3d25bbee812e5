/*
 * Builds the GraphQL request body with the given builder and sends it through the shared client's
 * getBrands call. The resulting flagship list is then emitted once.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagshipList

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpFlagshipList>.fetchFlagships(
    builder: GraphQLBodyBuilder,
) {
    emit(
        ShpShoppingApiClient.getInstance().graphQLService.getBrands(builder.build()),
    )
}
