/*
 * Supplies an EcSearchService for the search base URL from AucEndpointManager, created by the
 * shared Retrofit factory on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.EcSearchService

internal object SearchServiceProvider : () -> EcSearchService by {
    ApiClient.retrofitServiceFactory
        .value
        .createEcSearchService(AucEndpointManager.getSearchBaseUrl())
}
