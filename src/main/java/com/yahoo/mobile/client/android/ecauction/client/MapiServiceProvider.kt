/*
 * Supplies a MAPI service for the MAPI base URL from AucEndpointManager, created by the shared
 * Retrofit factory on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.MAPIService

internal object MapiServiceProvider : () -> MAPIService by {
    ApiClient.retrofitServiceFactory
        .value
        .createMAPIService(AucEndpointManager.getMapiBaseUrl())
}
