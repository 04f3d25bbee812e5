/*
 * Caches a shopping token for the logged-in account, fetched through the mapi service using the
 * account's full cookies, and reuses it while it is valid and under 24 hours old. getToken blocks
 * the caller and tries getECToken up to three times. getECToken checks login and cookies, then
 * returns the cached token or calls fetchTokenWithCookie, which keeps a result only if the cookies
 * are unchanged after the call. Account and cookie callbacks clear the cache, and on login or
 * token refresh they refetch in the background.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpToken
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpShoppingMapiService
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ShpTokenManager private constructor() :
    ECSuperCookiesRefreshListener,
    ECSuperAccountStatusListener {

    /**
     * Listeners are registered only on first access, which happens in getECToken, so callbacks
     * reach this manager only after a token has been requested once.
     */
    private val shpAccountManager: ShpAccountManager by lazy {
        val shpAccountManager: ShpAccountManager = ShpAccountManager.getInstance()
        shpAccountManager.addAccountStatusListener(this)
        shpAccountManager.addCookiesRefreshListener(this)
        shpAccountManager
    }

    private val mapiService: ShpShoppingMapiService by lazy {
        ShpShoppingApiClient.getInstance().mapiService
    }

    private var lastGeneratedTime: Long = 0

    @Volatile
    private var token: ShpToken? = null
    private val mainScope = MainScope()

    private val tokenCacheThreshold = 60 * 60 * 24 * 1000 // 24 hours

    companion object {
        private const val TAG = "ShpTokenManager"

        @Volatile
        private var instance: ShpTokenManager? = null

        /**
         * The whole lookup runs under the companion's lock, so concurrent first calls still create
         * a single instance.
         */
        fun getInstance() = synchronized(this) {
            instance ?: ShpTokenManager().also {
                instance = it
            }
        }

        private const val MAX_NUM_RETRIES = 3L
    }

    private fun isTokenGeneratedIn24Hr(): Boolean {
        val now = System.currentTimeMillis()
        // For example, a token stored at time T counts as fresh until T + 86,400,000 ms.
        return now - lastGeneratedTime < tokenCacheThreshold
    }

    // Runs the action until it yields a non-null value or the attempts are used up
    private suspend fun <T> retryOnNull(maxTimes: Int, action: suspend () -> T?): T? {
        var attempts = 0
        var result: T?
        do {
            result = action()
            attempts++
        } while (result == null && attempts < maxTimes)
        return result
    }

    @WorkerThread
    fun getToken(forceUpdate: Boolean): String? = runBlocking {
        retryOnNull(MAX_NUM_RETRIES.toInt()) {
            getECToken(forceUpdate)?.token
        }
    }

    // Returns null or clear cache when failed to get or fetch a token
    suspend fun getECToken(forceUpdate: Boolean): ShpToken? {
        val cookie = shpAccountManager.getFullCookies()
        if (!shpAccountManager.isLogin || cookie.isEmpty()) {
            clearToken()
            return null
        }
        val token = this.token
        // The cache is used only when the call is not forced and the token exists, passes its own
        // validity check and is inside the 24-hour window.
        return if (!forceUpdate && token != null && token.isValid() && isTokenGeneratedIn24Hr()) {
            token
        } else {
            fetchTokenWithCookie(cookie)
        }
    }

    suspend fun fetchTokenWithCookie(cookie: String): ShpToken? {
        try {
            val retVal = mapiService.getToken(cookie)
            // Ensure token is matched current account
            if (cookie == shpAccountManager.getFullCookies()) {
                updateToken(retVal)
                return retVal
            }
        } catch (e: Exception) {
            // Any exception falls through to clearing the cache and returning null.
            Log.getStackTraceString(e)
        }
        clearToken()
        return null
    }

    private fun updateToken(newToken: ShpToken?) {
        // An equal refetched token leaves the timestamp untouched, so the 24-hour window is not
        // extended.
        if (token != newToken) {
            token = newToken
            lastGeneratedTime = System.currentTimeMillis()
        }
    }

    @Synchronized
    fun clearToken() {
        token = null
    }

    override fun onCookiesRefreshError(isCallSignInWhenReAuthError: Boolean, errorCode: Int?) {
        clearToken()
    }

    // if token is refreshed, we need to renew the EC token again.
    override fun onCookiesRefreshSuccess(isTokenRefreshed: Boolean) {
        if (isTokenRefreshed) {
            clearToken()
            // The fetched token reaches the cache through fetchTokenWithCookie; the launched job's
            // result is not kept.
            mainScope.launch(Dispatchers.IO) {
                getECToken(true)
            }
        }
    }

    override fun onLoggedIn() {
        clearToken()
        mainScope.launch(Dispatchers.IO) {
            getECToken(true)
        }
    }

    override fun onLoggedOut(isSwitchAccount: Boolean) {
        clearToken()
    }

}
