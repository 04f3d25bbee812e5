/*
 * Builds a new uther service on the shared HTTP client and configured uther host on each call.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.network.retrofit2.UtherService

object UtherServiceFactory : () -> UtherService {

    override fun invoke() = MonocleRetrofitServiceBuilder(MonocleApiClient.httpClient).createUtherApiService()
}
