/*
 * OkHttp interceptor that fails the call early when there is no network. Otherwise it sends the
 * request on with a User-Agent header set.
 */
package com.yahoo.mobile.client.android.monocle.network

import android.content.Context

import com.yahoo.mobile.client.android.monocle.util.NetworkUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val context: Context,
                           private val customUserAgent: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The IOException goes back to the OkHttp caller before any request is built or sent.
            throw IOException("No Network available!")
        }

        val request = chain.request()
        val builder = request.newBuilder()
        // header() replaces any existing User-Agent. A null customUserAgent falls back to
        // MonocleApiClient.defaultUserAgent.
        builder.header("User-Agent", customUserAgent ?: MonocleApiClient.defaultUserAgent)

        return chain.proceed(builder.build())
    }
}
