/*
 * Builds a new OkHttpClient on each call to create(), with 10-second read, write and connect
 * timeouts, ConnectVerifierInterceptor as an application interceptor and DefaultHeadersInterceptor
 * as a network interceptor. Debug builds get extra setup before build() returns the client.
 */
package com.yahoo.mobile.client.android.ecstore.network.retrofit

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.network.ConnectVerifierInterceptor
import com.yahoo.mobile.client.android.ecstore.network.DefaultHeadersInterceptor
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.OkHttpClient

class GraphQLHttpClient {

    companion object {
        fun create(): OkHttpClient {
            // Application interceptors run once per call, before any retries or redirects. Network
            // interceptors run for every request that actually goes over the network, so the
            // default headers are applied to each of those requests.
            val okHttpBuilder = OkHttpClient()
                    .newBuilder()
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(ConnectVerifierInterceptor())
                    .addNetworkInterceptor(DefaultHeadersInterceptor())
            if (ECStoreApplication.isDebug()) {
                okHttpBuilder.hostnameVerifier(object : HostnameVerifier {
                    override fun verify(hostname: String, sslSession: SSLSession): Boolean {
                        return if (ECStoreApplication.isDebug()) {
                            // Debug builds bypass the hostname verification.
                            true
                        } else HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
                    }
                })
                // createNetworkInterceptor may return null, and then nothing is added. When it
                // returns an interceptor, that interceptor is added after the headers interceptor,
                // so it sees requests that already carry the default headers.
                FlipperProvider.createNetworkInterceptor()?.let { okHttpBuilder.addNetworkInterceptor(it) }
            }

            // Each call returns a separate client with its own connection pool, so callers that
            // want to share connections must keep one instance.
            return okHttpBuilder.build()
        }
    }
}
