/*
 * Crumb GraphQL service, created by the factory on first access and then reused.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLCrumb

internal val graphQLCrumb: GraphQLCrumb by lazy {
    StoRetrofitServiceFactory().createCrumbGraphQLService()
}
