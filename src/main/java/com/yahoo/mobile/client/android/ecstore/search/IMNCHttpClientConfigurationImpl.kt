package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.monocle.network.IMNCHttpClientConfiguration

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * An implementation of IMNCHttpClientConfiguration which adds the application's
 * network interceptor, if any, to Monocle SDK's HTTP client; e.g. Flipper interceptor.
 */
class IMNCHttpClientConfigurationImpl : IMNCHttpClientConfiguration {
    override fun applyTo(builder: OkHttpClient.Builder) {
        // The provider may return null. In that case the Monocle client builder is left unchanged.
        FlipperProvider.createNetworkInterceptor()
                ?.also {
                    builder.addNetworkInterceptor(it)
                }
    }
}
