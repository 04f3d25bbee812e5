/*
 * Fetches a product's mini-detail over GraphQL and suspends until the Rx result arrives.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.MiniDetail
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLService

import kotlinx.coroutines.rx2.await

class MiniDetailRemoteRepository(
    private val graphQLService: GraphQLService,
) {

    /**
     * Errors from the service are not caught here; await rethrows them to the caller.
     */
    suspend fun getMiniDetailItems(productId: String): MiniDetail =
        graphQLService.getShoppingMiniDetail(
            GraphQLBodyBuilder().apply {
                // Fixed property value sent with every request; only productId changes between
                // calls.
                add("property", "shp")
                add("productId", productId)
            }.build()
        ).await()
}
