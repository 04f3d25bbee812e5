/*
 * Suspending helper that first signals a cookie update, then asks the account manager to refresh
 * web view cookies for the web view's current URL string.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils

internal suspend fun refreshWebViewCookies() {
    AucTripleDotsUtils.notifyCookieUpdated()
    AucAccountManager.getInstance().refreshWebViewCookies(ECWebView.urlString)
}
