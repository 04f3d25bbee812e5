/*
 * Stamps each request with the account's cookies, or with the fixed value E=1 when there are none,
 * and adds the cached WssId when it is non-empty.
 */
package com.yahoo.mobile.client.android.ecauction.account

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import okhttp3.Interceptor
import okhttp3.Response

class CookieWssidHeaderInterceptor(private val accountManager: AucAccountManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()

        val cookies = accountManager.getFullCookies().let {
            if (it.isEmpty()) {
                "E=1"
            } else {
                it
            }
        }
        // addHeader appends, so any Cookie header already on the request is kept alongside this
        // one.
        newRequest.addHeader("Cookie", cookies)

        val wssid = AucAccountManager.getInstance().cachedWssId
        if (wssid.isNotEmpty()) {
            newRequest.header("X-YahooWSSID-Authorization", wssid)
        }
        return chain.proceed(newRequest.build())
    }
}
