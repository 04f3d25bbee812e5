/*
 * Configures an OkHttp client builder handed in through applyTo, adding debugging interceptors
 * only when the build type is not a release; release builds leave the builder unchanged.
 */
package com.yahoo.mobile.client.android.libs.ecmix.search

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.monocle.network.IMNCHttpClientConfiguration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@StabilityInferred(parameters = 1)
class ECSuperSearchHttpClientConfiguration : IMNCHttpClientConfiguration {
    override fun applyTo(builder: OkHttpClient.Builder) {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            // createNetworkInterceptor may yield null, in which case only the logging interceptor
            // is added.
            FlipperProvider.createNetworkInterceptor()?.let {
                builder.addNetworkInterceptor(it)
            }

            builder.addInterceptor(
                HttpLoggingInterceptor().apply {
                    // BASIC logs each request and response line without headers or bodies.
                    level = HttpLoggingInterceptor.Level.BASIC
                },
            )
        }
    }
}
