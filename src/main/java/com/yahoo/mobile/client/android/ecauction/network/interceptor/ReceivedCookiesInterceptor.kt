/*
 * Copies Set-Cookie headers from single-listing responses into the account manager; every response
 * is returned unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.network.interceptor

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptor(
) : Interceptor {
    /**
     * Must match the whole encoded path: /v1.1/listings/123456789012 matches, while an 11-digit id
     * or any extra segment does not.
     */
    private val patternListingItem = "/v1\\.1/listings/\\d{12}".toRegex()

    override fun intercept(chain: Interceptor.Chain): Response {
        val path = chain.request().url.encodedPath

        val response: Response = chain.proceed(chain.request())
        val isRequestListingItem = patternListingItem.matches(path)
        val responseSetCookie = response.headers("Set-Cookie")

        if (isRequestListingItem && responseSetCookie.isNotEmpty()) {
            AucAccountManager.getInstance().setAucCsCookies(responseSetCookie)
        }

        return response
    }
}
