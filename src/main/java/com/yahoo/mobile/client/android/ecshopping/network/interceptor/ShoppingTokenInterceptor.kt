package com.yahoo.mobile.client.android.ecshopping.network.interceptor

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Appends the shopping token to requests as a query parameter.
 */
class ShoppingTokenInterceptor(
    private val tokenManager: ShpTokenManager,
    private val authKeyName: String
) : Interceptor {

    private val shpAccountManager by lazy { ShpAccountManager.getInstance() }

    override fun intercept(chain: Interceptor.Chain): Response {

        // Blocks the OkHttp thread until the cached token is available, since intercept cannot
        // suspend.
        val token = runBlocking {
            tokenManager.getECToken(forceUpdate = false)
        }

        val request = chain.request()
        // Without a token the request goes out unchanged, with no auth key parameter added.
        if (token == null) {
            return chain.proceed(request)
        }

        // if token error we need to refresh cookie and fetch new token
        if (token.error != null) {
            // build request for refresh cookie, get new token and update authKey to query parameter
            val refetchCookieRequest = buildRequestWithRefreshedCookie(request)
            // if no refreshed request could be built, proceed with the original request
            return if (refetchCookieRequest == null) {
                chain.proceed(request)
            } else {
                chain.proceed(refetchCookieRequest)
            }
        }

        // A null token string still adds the auth key parameter, with an empty value.
        val initialResponse = chain.proceed(updateQueryParameters(request, token.token ?: ""))
        if (initialResponse.code != 401) {
            return initialResponse
        }

        // 401 we need to fetch new token again for retry original request
        val refetchCookieRequest = buildRequestWithRefreshedCookie(request)
        if (refetchCookieRequest == null) {
            // If no usable token can be fetched, the 401 response is returned as is rather than
            // retried.
            return initialResponse
        }
        // The first response is closed before this second proceed.
        initialResponse.close()
        return chain.proceed(refetchCookieRequest)
    }

    private fun buildRequestWithRefreshedCookie(request: Request): Request? {
        val token = runBlocking {
            // Cookies are refreshed before the fetch so the token request carries current cookies.
            shpAccountManager.refreshCookiesIfExpired(true)
            tokenManager.fetchTokenWithCookie(cookie = shpAccountManager.getFullCookies())
        }

        // A null token is not rejected here; the request then goes out with an empty auth key.
        if (token != null && !token.isValid()) {
            // refreshed token is invalid
            return null
        }

        return updateQueryParameters(request, token?.token ?: "")
    }

    private fun updateQueryParameters(request: Request, authKey: String): Request {
        val url = request.url.newBuilder()
            .addQueryParameter(authKeyName, authKey)
            .build()
        return request.newBuilder().url(url).build()
    }
}
