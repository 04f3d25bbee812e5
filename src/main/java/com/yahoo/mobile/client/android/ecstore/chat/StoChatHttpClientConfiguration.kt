/*
 * Adds a FlipperProvider network interceptor to the chat OkHttp client builder when one is
 * available.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import okhttp3.OkHttpClient

/**
 * StoChatHttpClientConfiguration
 *
 * TDS configuration of HTTP client of EC
 */
class StoChatHttpClientConfiguration : TDSHttpClientConfiguration {

    override fun applyTo(builder: OkHttpClient.Builder) {
        // When createNetworkInterceptor returns null, the builder is left unchanged.
        FlipperProvider.createNetworkInterceptor()?.let {
            builder.addNetworkInterceptor(it)
        }
    }
}
