/*
 * Builds a GraphQL category query from the given builder, runs it in a cold flow, and maps the
 * response down to its category list.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Get sub categories from GraphQL service, or an empty list if the request fails
 */
fun getSubCategory(
    categoryBody: GraphQLBodyBuilder
): Flow<List<ShpCategory>> {
    return flow {
        val shoppingApiClient = ShpShoppingApiClient.getInstance()
        // The query is built inside the flow, so errors from the builder also reach the catch
        // below.
        val queryMap = categoryBody.build()
        val data = shoppingApiClient
            .graphQLService
            .getCategory(queryMap)
        emit(data)
    }.map { categories ->
        categories.shoppingCategory?.category ?: emptyList<ShpCategory>()
    }.catch {
        // A null shoppingCategory or category is already mapped to an empty list above, so
        // collectors cannot tell missing data from a failed request.
        emit(emptyList<ShpCategory>())
    }
}
