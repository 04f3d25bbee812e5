package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

import java.net.CookieManager
import java.net.CookiePolicy
import java.net.CookieStore
import java.net.URI
import java.util.LinkedHashMap

/**
 * CookieManager to <b>replace</b> the default {@link java.net.CookieManager}.
 *
 * We use {@link android.webkit.CookieManager} as the proxy to sync the cookies to/from OkHttp:
 * cookies are read from and written to {@link android.webkit.CookieManager} instead of a {@link java.net.CookieStore}.
 *
 * @param store A {@link java.net.CookieStore} passed to {@link java.net.CookieManager}.
 * @param cookiePolicy A {@link java.net.CookiePolicy} to apply to cookies.
 */
class CookieManagerProxy @JvmOverloads constructor(
        store: java.net.CookieStore? = null,
        cookiePolicy: CookiePolicy? = null)
    : java.net.CookieManager(store, cookiePolicy) {

    private val webkitCookieManager: android.webkit.CookieManager = android.webkit.CookieManager.getInstance()

    override fun getCookieStore(): java.net.CookieStore {
        // cookies are kept only in the webkit cookie manager, so no store is exposed
        throw UnsupportedOperationException()
    }

    override fun get(uri: URI?, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        if (uri == null || requestHeaders == null) {
            // Null arguments are rejected here, while put quietly ignores them.
            throw IllegalArgumentException("Argument is null")
        }

        val url = uri.toString()
        // At most one "Cookie" entry is added; when webkit has no cookie for the URL the map is
        // returned empty.
        val cookies = LinkedHashMap<String, List<String>>() // linked!
        try {
            webkitCookieManager.getCookie(url)?.let {
                cookies["Cookie"] = listOf(it)
            }
        } catch (t: Throwable) {
            ECSuperFlurryTracker.logHandledException(t)
        }

        return cookies
    }

    override fun put(uri: URI?, responseHeaders: Map<String, List<String>>?) {
        if (uri == null || responseHeaders == null) {
            return
        }
        // save cookies to webkitCookieManager
        val url = uri.toString()
        val keys = responseHeaders.keys
        for (key in keys) {
            // Header names are matched case-insensitively, since response header maps may keep any
            // casing.
            if ("Set-Cookie2".equals(key, ignoreCase = true) ||
                    "Set-Cookie".equals(key, ignoreCase = true)) {
                responseHeaders[key]?.let {
                    for (cookie in it) {
                        // Each Set-Cookie value is stored on its own under the full request URL.
                        webkitCookieManager.setCookie(url, cookie)
                    }
                }
            }
        }
    }
}
