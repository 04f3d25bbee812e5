/*
 * Adds debugging interceptors to the chat OkHttp client only in non-release builds; release builds
 * leave the builder unchanged.
 */
package com.yahoo.mobile.client.android.libs.ecmix.chat

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.tripledots.network.TDSHttpClientConfiguration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class ECSuperChatHttpClientConfiguration : TDSHttpClientConfiguration {
    override fun applyTo(builder: OkHttpClient.Builder) {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            // Added only when FlipperProvider returns an interceptor; a null result is skipped.
            FlipperProvider.createNetworkInterceptor()?.also(builder::addNetworkInterceptor)
            // BASIC level logs just the request and response lines. It is added as an application
            // interceptor, unlike the network interceptor above.
            val loggingInterceptor =
                HttpLoggingInterceptor().also { it.level = HttpLoggingInterceptor.Level.BASIC }
            builder.addInterceptor(loggingInterceptor)
        }
    }
}
