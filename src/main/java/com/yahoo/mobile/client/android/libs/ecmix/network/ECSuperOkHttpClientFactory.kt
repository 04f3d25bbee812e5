/*
 * Builds OkHttpClient instances with fixed 10-second read, write and connect timeouts, the
 * caller's interceptors and, for debug builds, extra defaults. create configures one builder in
 * place, then passes it through ignoreCertificateIssue and then applyFlipper. Both helpers read
 * ECSuperEnvironment.buildType and return the builder unchanged for non-debug builds. The factory
 * keeps no state, so each call to create returns a separately configured client.
 */
package com.yahoo.mobile.client.android.libs.ecmix.network

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Default OkHttpClient Factory to create default OkHttpClient with default
 * timeout setting.
 */
class ECSuperOkHttpClientFactory {
    /**
     * Timeouts in milliseconds, passed with TimeUnit.MILLISECONDS in create; 10_000L is 10
     * seconds.
     */
    companion object {
        const val DEFAULT_READ_TIMEOUT = 10_000L
        const val DEFAULT_WRITE_TIMEOUT = 10_000L
        const val DEFAULT_CONNECTION_TIMEOUT = 10_000L
    }

    private fun applyFlipper(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return if (ECSuperEnvironment.buildType.isDebug()) {
            // In debug builds, the network interceptor from FlipperProvider is added when it
            // returns one. When it returns null, a logging interceptor at BASIC level is added as
            // an application interceptor instead.
            FlipperProvider.createNetworkInterceptor()?.let {
                builder.addNetworkInterceptor(it)
            } ?: builder.addInterceptor(HttpLoggingInterceptor().also { interceptor ->
                interceptor.level = HttpLoggingInterceptor.Level.BASIC
            })
        } else {
            builder
        }
    }

    private fun ignoreCertificateIssue(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val buildType = ECSuperEnvironment.buildType
        return if (buildType.isDebug()) {
            builder.apply {
                hostnameVerifier { hostname, session ->
                    if (buildType.isDebug()) {
                        true
                    } else {
                        val hv = HttpsURLConnection.getDefaultHostnameVerifier()
                        hv.verify(hostname, session)
                    }
                }
            }
        } else {
            builder
        }
    }

    /**
     *
     * Factory to create [OkHttpClient]
     * @param interceptors customized interceptors added in the call site
     * @param networkInterceptors customized network interceptors added in the call site
     */
    fun create(
        interceptors: List<Interceptor> = emptyList(),
        networkInterceptors: List<Interceptor> = emptyList()
    ): OkHttpClient = OkHttpClient().newBuilder().run {
        readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
        writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
        connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)

        // Caller interceptors are added before the debug defaults, so they sit earlier in OkHttp's
        // application interceptor chain than the debug logging interceptor.
        interceptors.forEach {
            addInterceptor(it)
        }

        networkInterceptors.forEach {
            addNetworkInterceptor(it)
        }

        // apply defaults for debug build
        ignoreCertificateIssue(this)
        applyFlipper(this)

        build()
    }
}
