/*
 * Builds a new GraphQL service on the shared HTTP client and the configured GraphQL host on each
 * call.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.network.retrofit2.GraphQLService

object GqlApiServiceFactory : () -> GraphQLService {

    override fun invoke() = MonocleRetrofitServiceBuilder(MonocleApiClient.httpClient).createGqlApiService()
}
