/*
 * Builds a new OkHttpClient with ten-second connect and read timeouts each time the object is
 * invoked as a function.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal object CrawlerHttpClientInitializer : () -> OkHttpClient {

    override fun invoke(): OkHttpClient {
        return OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
