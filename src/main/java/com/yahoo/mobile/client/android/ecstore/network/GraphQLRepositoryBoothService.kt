/*
 * Booth GraphQL service, created by the factory on first access and then reused.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.network.retrofit.StoBoothApi

internal val boothService: StoBoothApi by lazy {
    StoRetrofitServiceFactory().createBoothGraphQLService()
}
