/*
 * Requests item-page product data over GraphQL without cookies and returns the response's result
 * field.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult

internal class ProductItemFetch(private val builder: GraphQLBodyBuilder) {

    suspend fun run(): ShpStoreItemPageProductResult {
        val response = ShpShoppingApiClient.getInstance()
            .graphQLService
            .getItemPageProduct(builder.build())
        // The !! throws NullPointerException when result is null, so the caller gets an exception
        // rather than null.
        return response.result!!
    }
}
