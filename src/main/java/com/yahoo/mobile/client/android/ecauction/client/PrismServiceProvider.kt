/*
 * Supplies a Prism service for the default Prism base URL, created by the shared Retrofit factory
 * each time it is invoked.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService

internal object PrismServiceProvider : () -> PrismService by {
    ApiClient.retrofitServiceFactory
        .value
        .createPrismService(AucEndpointManager.getPrismBaseUrl())
}
