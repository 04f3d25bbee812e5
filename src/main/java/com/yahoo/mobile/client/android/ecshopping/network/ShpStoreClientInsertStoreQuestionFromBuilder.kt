/*
 * Sends a caller-built store question through the shared GraphQL service and folds the GraphQL
 * reply into one ask-question result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpAddStoreQuestionResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAskQuestionApiResponse

suspend fun insertStoreQuestionFromBuilder(cookies: String, builder: GraphQLBodyBuilder): ShpStoreAskQuestionApiResponse {
    val response: GraphQLDataModel<ShpAddStoreQuestionResponse> = ShpShoppingApiClient.instance
        .graphQLApiService
        .insertStoreQuestion(cookies, builder.build())
    val data = response.data
    // Fallback order: a present shpAddStoreQuestion sets success from its isOk(). Otherwise a
    // non-empty errors list builds a failed response. Null data with null or empty errors yields
    // FAILED.
    return data?.shpAddStoreQuestion?.let { ShpStoreAskQuestionApiResponse(it.isOk()) }
        ?: response.errors?.takeIf { it.isNotEmpty() }?.let { ShpStoreAskQuestionApiResponse.generateFailedResponse(it) }
        ?: ShpStoreAskQuestionApiResponse.FAILED
}
