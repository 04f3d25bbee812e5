/*
 * Adds debugging interceptors to the message box's OkHttp client on builds other than release: a
 * network interceptor from FlipperProvider, and a logger of request and response lines at BASIC
 * level. Release builds leave the builder unchanged.
 */
package com.yahoo.mobile.client.android.libs.ecmix.mbox

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.mbox.listener.MboxHttpClientConfiguration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class ECSuperMboxHttpClientConfiguration : MboxHttpClientConfiguration {
    override fun applyTo(builder: OkHttpClient.Builder) {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            // createNetworkInterceptor may return null; then no network interceptor is added.
            FlipperProvider.createNetworkInterceptor()?.also(builder::addNetworkInterceptor)
            val loggingInterceptor =
                HttpLoggingInterceptor().also { it.level = HttpLoggingInterceptor.Level.BASIC }
            builder.addInterceptor(loggingInterceptor)
        }
    }
}
