package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.utils.WebViewUtils

/**
 * Resolves a possibly shortened [url] and opens the result as a deep link.
 */
private suspend fun StoBoothMainPageFragment.resolveAndRunDeepLink(url: String) {
    // The possibly shortened URL is resolved with the fragment's HTTP client before the deep link
    // runs, and this suspends until it is resolved.
    WebViewUtils.resolveShortenedUrl(
        okHttpClient,
        url
    ).let {
        runDeepLink(it)
    }
}
