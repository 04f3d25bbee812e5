/*
 * Builds one shared OkHttp client whose interceptor stamps every request with a hex session id, a
 * user agent and a JSON trace header, alongside an exception handling network interceptor. The
 * interceptor is built together with the client, so the context and base user agent are read once,
 * on first access to the registry.
 */
package com.yahoo.mobile.client.android.ecauction.network

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.network.interceptor.ExceptionHandlingInterceptor
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.libs.ecmix.network.ECSuperOkHttpClientFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.appendCustomAgent
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.apps.ApplicationCore

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.Instant

/**
 * Registry of the OkHttpClient shared by the APIs.
 */
internal object AucHttpClientRegistry {

    /**
     * Interceptor for adding headers to API requests.
     */
    private class HeaderInterceptor : Interceptor {
        val context: Context = ContextRegistry.getApplicationContext()
        /**
         * Computed once per interceptor; when it is null, each request falls back to
         * getCustomUserAgent.
         */
        val originalUserAgent: String? = ApplicationCore.UserAgentContainer(
            context
        ).getUserAgent(context)

        /**
         * Built fresh for each request, so DeviceUtils.isTablet is read again every time;
         * coServerName and actCode are always empty strings.
         */
        private fun createTraceData(): JSONObject = JSONObject().apply {
            try {
                put("coServerName", "")
                put("actCode", "")
                put("deviceType", if (DeviceUtils.isTablet) "Tablet" else "Mobile")
                put("deviceOS", "android")
                put("serverId", "android_app")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val builder = request.newBuilder()

            // add session id header
            val sessionId = Instant.now().epochSecond.toString(16)
            // Epoch seconds in lowercase hex, so 1700000000 becomes 6553f100; requests in the same
            // second share an id, and header replaces any value already set.
            builder.header("X-Session-id", sessionId)

            // add user agent
            val userAgent = originalUserAgent?.let { it.appendCustomAgent("") } ?: getCustomUserAgent()
            builder.header("User-Agent", userAgent)

            // add Yahoo tracer header
            val yTraceHeader = createTraceData().toString()
            // JSONObject.toString gives compact JSON with no line breaks, so the whole object fits
            // in one header value.
            builder.header("X-Yahoo-Trace-Data", yTraceHeader)

            request = builder.build()
            return chain.proceed(request)
        }
    }

    /**
     * Shared OkHttpClient with the header and exception handling interceptors.
     */
    val httpClient = ECSuperOkHttpClientFactory().create(
        interceptors = listOf(
            HeaderInterceptor()
        ),
        networkInterceptors = listOf(
            ExceptionHandlingInterceptor()
        )
    )
}
