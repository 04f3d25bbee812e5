/*
 * Supplies a PublicAPIService for the PAPI base URL from AucEndpointManager, asking the shared
 * Retrofit factory to create it on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PublicAPIService

internal object PublicApiServiceProvider : () -> PublicAPIService by {
    ApiClient.retrofitServiceFactory
        .value
        .createPublicAPIService(AucEndpointManager.getPapiBaseUrl())
}
