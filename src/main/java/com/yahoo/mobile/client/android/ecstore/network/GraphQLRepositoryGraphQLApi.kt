/*
 * Main GraphQL service, created by the factory on first access and then reused.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi

internal val graphQLApi: GraphQLApi by lazy {
    StoRetrofitServiceFactory().createGraphQLService()
}
