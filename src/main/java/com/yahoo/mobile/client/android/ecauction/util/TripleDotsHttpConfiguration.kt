/*
 * Adds a Flipper network interceptor to the OkHttp builder given to applyTo when FlipperProvider
 * supplies one; when it returns null the builder is left unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import okhttp3.OkHttpClient

class TripleDotsHttpConfiguration : TDSHttpClientConfiguration {
    override fun applyTo(builder: OkHttpClient.Builder) {
        // Debug network with Flipper
        FlipperProvider.createNetworkInterceptor()?.let { interceptor ->
            builder.addNetworkInterceptor(interceptor)
        }
    }
}
