/*
 * Supplies an UtherService for the Uther base URL from AucEndpointManager, created by the shared
 * Retrofit factory on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.UtherService

internal object UtherServiceProvider : () -> UtherService by {
    ApiClient.retrofitServiceFactory
        .value
        .createUtherService(AucEndpointManager.getUtherBaseUrl())
}
