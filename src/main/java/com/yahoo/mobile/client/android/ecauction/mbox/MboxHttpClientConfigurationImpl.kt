/*
 * Adds the Flipper network interceptor to the OkHttp builder used by Mbox, but only in debug or
 * beta builds.
 */
package com.yahoo.mobile.client.android.ecauction.mbox

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.mbox.listener.MboxHttpClientConfiguration

import okhttp3.OkHttpClient

/**
 * A custom implementation of [MboxHttpClientConfiguration] to customize the OkHttp client builder.
 */
class MboxHttpClientConfigurationImpl : MboxHttpClientConfiguration {
    public override fun applyTo(builder: OkHttpClient.Builder) {
        if (ECAuctionApplication.isDebug() || ECAuctionApplication.isBeta()) {
            // When the provider returns null, the builder is left unchanged.
            FlipperProvider.createNetworkInterceptor()?.run {
                builder.addNetworkInterceptor(this)
            }
        }
    }
}
