/*
 * Groups four OkHttp interceptors for the shopping client, each added to a client's chain on its
 * own. One fails calls early when there is no network, one rewrites the User-Agent, one carries a
 * session cookie between calls, and one inspects 503 answers after the call returns. Only
 * ShoppingAuthInterceptor holds state: a cookie captured from an earlier response and reused for
 * every later request that passes through that same instance.
 */
package com.yahoo.mobile.client.android.ecshopping.network.util

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpHttpError
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.share.apps.ApplicationCore
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/*
 *  Holder for the OkHttp interceptors used by the shopping client.
 */
class ShpHttpClient {
    /*
     * Interceptor that shows the maintenance schedule page when the server answers 503.
     */
    class HttpErrorInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Proceeds first so the check runs on the server's answer; every status other than 503
            // is returned untouched.
            val response = chain.proceed(chain.request())
            val code = response.code
            if (code == 503) {
                // peekBody copies the bytes without consuming the body, so the caller can still
                // read the same response after the maintenance page is triggered.
                val body = response.peekBody(Long.MAX_VALUE)
                val jsonObj = GsonDataModel.toJsonObject(body.string())
                // When toJsonObject gives null, no page is shown and the 503 passes through
                // unchanged.
                if (jsonObj != null) {
                    val httpError = GsonDataModel.parse(jsonObj.toString(), ShpHttpError::class.java)
                    httpError?.showMaintenanceSchedulePage()
                }
            }
            return response
        }
    }

    /**
     * Interceptor to setup Connectivity verification.
     */
    class ConnectVerifierInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The check only applies to release and dogfood builds; other build types always send
            // the request. Throwing IOException before proceed fails the call without touching the
            // network.
            if (ECSuperEnvironment.buildType.isReleaseOrDogfood() && !ShpNetworkUtils.isNetworkAvailable()) {
                throw
                        IOException("No Network available!")
            } else {
                return chain.proceed(chain.request())
            }
        }
    }

    /**
     * Interceptor to setup Default request header .
     */
    class DefaultHeadersInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val defaultHeaders = original.headers
            val context = ECSuperEnvironment.context
            val userAgent = ApplicationCore.UserAgentContainer(context).getUserAgent(context)
            // set replaces any User-Agent already on the request rather than adding a second one,
            // and every other header is copied over as is.
            val allHeaders = defaultHeaders.newBuilder()
                    .set("User-Agent", ShpNetworkUtils.getCustomUserAgent(userAgent))
                    .build()
            val request = original.newBuilder()
                    .headers(allHeaders)
                    .build()
            return chain.proceed(request)
        }
    }

    /**
     * OkHttp interceptor for auth header injection
     */
    class ShoppingAuthInterceptor : Interceptor {
        /**
         * Stays null until a response carries an mdysd Set-Cookie, then is attached to every later
         * request through this instance; this interceptor does not replace it once set.
         */
        var mdysdCookie: String? = null

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Add mdysd cookie to the request
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()
            if (!mdysdCookie.isNullOrEmpty()) {
                val originalCookies = originalRequest.header("Cookie")
                // Appends to existing cookies rather than replacing them, e.g. a request with
                // Cookie a=1 and a stored mdysd=x goes out with a=1; mdysd=x.
                requestBuilder.header("Cookie", if (originalCookies == null) "$mdysdCookie" else "$originalCookies; $mdysdCookie")
            }
            // Handle proceed and extract the response
            val response = chain.proceed(requestBuilder.build())
            // Fetch mdysd cookie from response
            if (mdysdCookie == null) {
                val cookies = response.headers("Set-Cookie")
                if (!cookies.isEmpty()) {
                    // Scans the Set-Cookie headers from last to first, so if a response sets mdysd
                    // more than once the last one wins.
                    for (i in cookies.indices.reversed()) {
                        val cookie = cookies[i]
                        if (cookie.startsWith("mdysd=")) {
                            this.mdysdCookie = cookie
                            break
                        }
                    }
                }
            }
            return response
        }
    }
}
