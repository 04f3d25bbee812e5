/*
 * Appends a shopping token as a query parameter to every OkHttp request and retries once with
 * refreshed login cookies when the token is unusable. intercept blocks the OkHttp thread with
 * runBlocking to get the EC token, then sends the request with that token. On a token error or an
 * HTTP 401 response, it rebuilds the request through buildRequestWithRefreshedCookie. If that
 * rebuild returns null, the original request is sent unchanged, or the 401 response is handed
 * back.
 */
package com.yahoo.mobile.client.android.ecshopping.network.interceptor

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ShpShoppingTokenInterceptor(
    private val tokenManager: ShpTokenManager,
    private val authKeyName: String,
) : Interceptor {
    private val shpAccountManager by lazy {
        ShpAccountManager.getInstance()
    }

    /**
     * Refreshes the login cookies, fetches a new token with them and returns [request] carrying it.
     * Returns null when the fetched token is invalid; a missing token is sent as an empty value.
     */
    private fun buildRequestWithRefreshedCookie(request: Request): Request? {
        val shpToken = runBlocking {
            shpAccountManager.refreshCookiesIfExpired(true)
            tokenManager.fetchTokenWithCookie(shpAccountManager.getFullCookies())
        }
        if (shpToken != null && !shpToken.isValid()) return null

        return updateQueryParameters(request, shpToken?.token.orEmpty())
    }

    private fun updateQueryParameters(request: Request, token: String): Request {
        // addQueryParameter appends rather than replaces, so callers pass the original request and
        // never one that already carries authKeyName.
        val url = request.url.newBuilder().addQueryParameter(authKeyName, token).build()

        return request.newBuilder().url(url).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = runBlocking {
            tokenManager.getECToken(false)
        }

        val request = chain.request()

        // With no token object at all, the request goes out without the parameter and no refresh
        // is tried.
        if (token == null) {
            return chain.proceed(request)
        }
        if (token.error != null) {
            return buildRequestWithRefreshedCookie(request)?.let {
                chain.proceed(it)
            } ?: chain.proceed(request)
        }

        val response = chain.proceed(updateQueryParameters(request, token.token.orEmpty()))

        if (response.code != 401) return response

        return buildRequestWithRefreshedCookie(request)?.let {
            // The first 401 response is closed before the retry so its body and connection are
            // released. When the refresh fails, that response is returned open to the caller
            // instead.
            response.close()
            chain.proceed(it)
        } ?: response
    }
}
