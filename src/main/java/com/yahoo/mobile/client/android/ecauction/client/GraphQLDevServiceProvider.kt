/*
 * Supplies a GraphQL service for the development GraphQL base URL, created by the shared Retrofit
 * factory on every invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService

internal object GraphQLDevServiceProvider : () -> GraphQLService by {
    ApiClient.retrofitServiceFactory
        .value
        .createGraphQLService(AucEndpointManager.getGqlBaseUrl(isDevelopment = true))
}
