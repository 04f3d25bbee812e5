/*
 * Builds a new HTTP client on each call, not the shared lazy one.
 */
package com.yahoo.mobile.client.android.monocle.network

import okhttp3.OkHttpClient

object HttpClientFactory : () -> OkHttpClient {

    override fun invoke() = MonocleApiClient.createHttpClient()
}
