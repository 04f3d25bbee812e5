/*
 * Groups OkHttp interceptors that each adjust one thing: failing fast without a network, showing a
 * maintenance page on 503, rewriting the User-Agent, and carrying an mdysd cookie. The companion's
 * deprecated getInstance just returns the client held by ShpHttpClientRegistry. No interceptor
 * depends on another's state, and each passes the request on through chain.proceed.
 */
package com.yahoo.mobile.client.android.ecshopping.network.util

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECHttpError
import com.yahoo.mobile.client.android.ecshopping.network.ShpHttpClientRegistry
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.share.apps.ApplicationCore

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import kotlin.jvm.JvmStatic

class ECHttpClient {

    companion object {
        /**
         * Deprecated, should use ShpHttpClientRegistry to get httpClient instead
         */
        @JvmStatic
        @Deprecated(message = "Use ShpHttpClientRegistry.httpClient instead", replaceWith = ReplaceWith("ShpHttpClientRegistry.httpClient", "com.yahoo.mobile.client.android.ecshopping.network.ShpHttpClientRegistry"))
        fun getInstance(): OkHttpClient = ShpHttpClientRegistry.httpClient
    }

    class ConnectVerifierInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Only release or dogfood builds throw when no network is reported. Other builds
            // always send the request.
            if (ECShoppingApplication.isReleaseOrDogfood() && !NetworkUtils.isNetworkAvailable) {
                throw IOException("No Network available!")
            }

            return chain.proceed(chain.request())
        }
    }

    class HttpErrorInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            if (response.code == 503) {
                // peekBody copies the body without consuming it, so the returned response can
                // still be read by the caller. Long.MAX_VALUE lets the whole body be copied.
                val bodyContent = response.peekBody(Long.MAX_VALUE).string()
                // Only a body that parses as a JSON object and then as ECHttpError shows the
                // maintenance page. Anything else is skipped, and the response is returned in
                // every case.
                GsonDataModel.toJsonObject(bodyContent)?.let {
                    GsonDataModel.parse(it.toString(), ECHttpError::class.java)?.showMaintenanceSchedulePage()
                }
            }
            return response
        }
    }

    class DefaultHeadersInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Replace the User-Agent header with the app's custom user agent.
            val request = chain.request()
            val headers = request.headers
            val originalUa = ApplicationCore.UserAgentContainer(ECShoppingApplication.context)
                .getUserAgent(ECShoppingApplication.context)
            val modifiedUa = NetworkUtils.getCustomUserAgent(originalUa)
            val customHeadersBuilder = headers.newBuilder()
            // set drops any User-Agent values already on the request. All other headers are kept
            // as they were.
            customHeadersBuilder
                .set("User-Agent", modifiedUa)
            val newRequest = request.newBuilder()
                .headers(customHeadersBuilder.build())
                .build()
            return chain.proceed(newRequest)
        }
    }

    class ShoppingAuthInterceptor : Interceptor {

        /**
         * Captured at most once, from the first response that carries an mdysd Set-Cookie entry.
         * It is then reused for every later request through this instance.
         */
        var mdysdCookie: String? = null

        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val request = original.newBuilder().apply {
                // append the saved mdysd cookie to the request cookies
                if (!mdysdCookie.isNullOrEmpty()) {
                    val originalCookie = original.header("Cookie")
                    // For example, an existing Cookie header "a=1" and a saved value "mdysd=x"
                    // give "a=1; mdysd=x". With no existing header, only "mdysd=x" is sent.
                    header("Cookie", if (originalCookie == null) "$mdysdCookie" else "$originalCookie; $mdysdCookie")
                }
            }.build()
            val response = chain.proceed(request)
            if (mdysdCookie == null) {
                // grep mdysd cookie from response & save it for next request
                val setCookies = response.headers("Set-Cookie")
                if (setCookies.isNotEmpty()) {
                    // The scan runs from the last Set-Cookie header backwards, so the last mdysd
                    // entry in the response is the one kept.
                    for (i in setCookies.indices.reversed()) {
                        val string = setCookies[i]
                        if (string.startsWith("mdysd=")) {
                            mdysdCookie = string
                            break
                        }
                    }
                }
            }
            return response
        }
    }
}
