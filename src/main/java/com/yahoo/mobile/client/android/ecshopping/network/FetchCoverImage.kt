/*
 * Builds the GraphQL request body from the given builder, calls getCoverImage on the shared API
 * client and emits the single response; exceptions from the call propagate to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImageData

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCoverImageData>.fetchCoverImage(builder: GraphQLBodyBuilder) {

    emit(
        ShpShoppingApiClient.instance.graphQLService.getCoverImage(
            builder.build()
        )
    )
}
