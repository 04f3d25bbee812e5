/*
 * Builds a new prism v1 service on the shared HTTP client and configured prism host on each call.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.network.retrofit2.PrismService

object PrismServiceFactory : () -> PrismService {

    override fun invoke() = MonocleRetrofitServiceBuilder(MonocleApiClient.httpClient).createPrismApiService()
}
