/*
 * Fetches the point activity list over GraphQL with only the built body and no cookies, returning
 * the service's nullable result directly so a null reaches the caller unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePointActivityList

internal class StorePointActivitiesFetch(private val builder: GraphQLBodyBuilder) {

    suspend fun run(): ShpStorePointActivityList? {
        return ShpShoppingApiClient.getInstance()
            .graphQLService
            .getStorePointActivities(builder.build())
    }
}
