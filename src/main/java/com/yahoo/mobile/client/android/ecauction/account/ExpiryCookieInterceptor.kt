/*
 * Refreshes the wssid token through the account manager and puts the cached wssid on outgoing
 * requests, as hooks of an expiry-cookie interceptor base class. The base class calls these hooks,
 * and they all use the same account manager, which holds the cached wssid.
 */
package com.yahoo.mobile.client.android.ecauction.account

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.network.addWssid
import com.yahoo.mobile.client.android.ecauction.network.removeWssid
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperExpiryCookieInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.Request

class ExpiryCookieInterceptor(
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
) : ECSuperExpiryCookieInterceptor(accountManager) {

    @Throws(InterruptedException::class)
    override fun onRefreshCookieRelatedTokens(): Boolean {
        // runBlocking holds the calling interceptor thread until the suspending refresh returns,
        // and an empty wssid result counts as a failed refresh.
        return runBlocking {
            accountManager.refreshWssId().isNotEmpty()
        }
    }

    override fun dumpStatusAfterCookiesRefreshed(newRequest: Request) {
        super.dumpStatusAfterCookiesRefreshed(newRequest)
        // Status text is built but not emitted
        val status = "refreshed wssid: ${accountManager.cachedWssId}"
    }

    override fun dumpStatusBeforeRefreshCookies(request: Request) {
        super.dumpStatusBeforeRefreshCookies(request)
        // Status text is built but not emitted
        val status = "original wssid: ${accountManager.cachedWssId}"
    }

    override fun onAppendExtraHeaders(builder: Request.Builder): Request.Builder {
        // Removal runs before adding, so any wssid the request already carried is dropped before
        // the cached one is attached.
        return builder
            .removeWssid()
            .addWssid(accountManager.cachedWssId)
    }

    companion object {
        private const val TAG = "ExpiryCookieInterceptor"
    }
}
