/*
 * Supplies a Prism service for the development Prism base URL; it differs from
 * PrismServiceProvider only by isDevelopment = true.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService

internal object PrismDevelopmentServiceProvider : () -> PrismService by {
    ApiClient.retrofitServiceFactory
        .value
        .createPrismService(AucEndpointManager.getPrismBaseUrl(isDevelopment = true))
}
