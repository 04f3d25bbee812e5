/*
 * Version-two GraphQL service, created by the factory on first access and then reused.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApiV2

internal val gqlV2: GraphQLApiV2 by lazy {
    StoRetrofitServiceFactory().createGraphQLServiceV2()
}
