/*
 * Builds a GraphQL body from the given builder, sends it through the GraphQL service, and emits
 * the ShpNsmProducts reply once.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNsmProducts
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpNsmProducts>.emitNsmProducts(graphQLBuilder: GraphQLBodyBuilder) {
    val service = ShpShoppingApiClient.getInstance().graphQLService
    // The body is built only when this runs inside the flow, so any error from build() reaches the
    // collector.
    val graphQLBody = graphQLBuilder.build()
    emit(service.getNSMProducts(graphQLBody))
}
