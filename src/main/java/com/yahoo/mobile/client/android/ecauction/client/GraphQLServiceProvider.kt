/*
 * Supplies a GraphQL service for the default GraphQL base URL, asking the shared Retrofit factory
 * to create it on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService

internal object GraphQLServiceProvider : () -> GraphQLService by {
    ApiClient.retrofitServiceFactory
        .value
        .createGraphQLService(AucEndpointManager.getGqlBaseUrl())
}
