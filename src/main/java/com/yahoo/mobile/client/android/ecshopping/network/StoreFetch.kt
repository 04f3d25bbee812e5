/*
 * Loads a store through the GraphQL getStore call, sending only the built body, and returns its
 * store field.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore

internal class StoreFetch(private val builder: GraphQLBodyBuilder) {

    suspend fun run(): ShpStore {
        val response = ShpShoppingApiClient.getInstance()
            .graphQLService
            .getStore(builder.build())
        // A null store throws NullPointerException here.
        return response.store!!
    }
}
