/*
 * Builds a GraphQL request body from the fixed property "shp" and the given product id. It sends
 * that body through the GraphQL service and returns the service's nullable mini-detail unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetail
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService

class ShpMiniDetailRemoteRepository(
    private val graphQLService: ShpGqlService
) {
    suspend fun getMiniDetailItems(productId: String): ShpMiniDetail? {
        val json = GraphQLBodyBuilder().run {
            add("property", "shp")
            add("productId", productId)
            build()
        }
        return graphQLService.getShoppingMiniDetail(json)
    }
}
