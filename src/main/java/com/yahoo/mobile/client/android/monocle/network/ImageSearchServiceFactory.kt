/*
 * Builds a new image search service on the shared HTTP client and the default prism image path on
 * each call.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.network.retrofit2.ImageSearchService

object ImageSearchServiceFactory : () -> ImageSearchService {

    override fun invoke() = MonocleRetrofitServiceBuilder(MonocleApiClient.httpClient).createImageSearchService()
}
