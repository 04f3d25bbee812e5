/*
 * Builds the app's OkHttpClient with 10-second connect and read timeouts. An application
 * interceptor stamps each request with cookie, session, device, user-agent and optional WSSID
 * headers. The expiry-cookie and cookie/WSSID-error interceptors run after it, in that order. An
 * optional network interceptor is added last.
 */
package com.yahoo.mobile.client.android.ecauction.network

import com.yahoo.mobile.client.android.ecauction.account.CookieWssidErrorInterceptor
import com.yahoo.mobile.client.android.ecauction.account.ExpiryCookieInterceptor
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils
import com.yahoo.mobile.client.android.libs.tlscompact.TLSOkHttpClientWrapper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.threeten.bp.Instant
import java.util.concurrent.TimeUnit

object OkHttpClientFactory {
    @JvmStatic
    fun createHttpClient(networkInterceptor: Interceptor?): OkHttpClient {
        val httpClientBuilder = TLSOkHttpClientWrapper.newBuilder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                val cookies = ECAccountManager.getInstance().cookies
                // With no account cookies, a fixed fallback cookie is sent instead, and addHeader
                // appends this value rather than replacing an existing Cookie header.
                builder.addHeader("Cookie", if (cookies.isNotEmpty()) cookies else "E=1")
                // The session id is the current Unix time in seconds as lowercase hex; for
                // example, 1700000000 becomes "6553f100".
                val sessionId = Instant.now().epochSecond.toString(16)
                builder.header("X-Session-id", sessionId)

                builder.header(
                    "X-Yahoo-Unique-Device-Id",
                    DeviceUtils.getDeviceUUID()
                )

                // Include useragent on remote API calls
                builder.header("User-Agent", PackageInfoUtils.getUserAgent())

                // The WSSID header is set only when a non-empty cached value exists.
                AucAccountManager.getInstance().cachedWssId.takeIf { it.isNotEmpty() }?.let {
                    builder.header("X-YahooWSSID-Authorization", it)
                }
                chain.proceed(builder.build())
            }
            .addInterceptor(ExpiryCookieInterceptor())
            .addInterceptor(CookieWssidErrorInterceptor())

        // As a network interceptor, it runs only for requests that actually reach the network,
        // after all the application interceptors above.
        networkInterceptor?.let {
            httpClientBuilder.addNetworkInterceptor(it)
        }

        return httpClientBuilder.build()
    }
}
