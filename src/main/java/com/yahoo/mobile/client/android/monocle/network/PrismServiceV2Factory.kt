/*
 * Builds a new prism v2 service on the shared HTTP client and configured prism host on each call.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.network.retrofit2.PrismServiceV2

object PrismServiceV2Factory : () -> PrismServiceV2 {

    override fun invoke() = MonocleRetrofitServiceBuilder(MonocleApiClient.httpClient).createPrismApiServiceV2()
}
