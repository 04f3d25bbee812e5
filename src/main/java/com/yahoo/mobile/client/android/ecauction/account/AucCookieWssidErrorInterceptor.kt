/*
 * Provides an OkHttp interceptor base that always sends the request once. For a logged-in user
 * whose response both subclass checks accept, it refreshes the cookie and WSSID through the
 * account manager. It then sends the request again with the new headers. Subclasses pick which
 * responses qualify through the two abstract checks. The account manager is read from the Lazy on
 * each call.
 */
package com.yahoo.mobile.client.android.ecauction.account

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.network.addCookie
import com.yahoo.mobile.client.android.ecauction.network.addWssid
import com.yahoo.mobile.client.android.ecauction.network.removeCookie
import com.yahoo.mobile.client.android.ecauction.network.removeWssid
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Refreshes the Cookie and WSSID when a response signals that they are invalid, then proceeds
 * the failing request again with the new tokens. The cookie refresh is tried up to
 * [MAX_RETRY_ATTEMPTS] times; if the tokens cannot be refreshed, a 403 error response is returned.
 */
abstract class AucCookieWssidErrorInterceptor(
    private val accountManager: Lazy<AucAccountManager> = lazyOf(AucAccountManager.getInstance())
) : Interceptor {

    companion object {
        private const val TAG = "CookieWssidErrorInterceptor"

        /**
         * This is the number of cookie refresh attempts for each failed response; with 2, the
         * refresh is called at most twice.
         */
        @VisibleForTesting
        internal const val MAX_RETRY_ATTEMPTS = 2
    }

    /**
     * This is the first filter: a response that fails it is returned untouched, and the cookie or
     * WSSID check never runs.
     */
    abstract fun isTargetResponseState(response: Response): Boolean

    abstract fun isCookiesOrWssidError(response: Response): Boolean

    /**
     * The response is built locally without a network call and carries the original request.
     */
    private fun buildErrorResponse(chain: Interceptor.Chain): Response {
        return Response.Builder()
            .code(403)
            .protocol(Protocol.HTTP_2)
            .message("ERROR")
            .request(chain.request())
            .body("""{"error": "User is not active anymore."}""".toResponseBody("application/json".toMediaType()))
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val accountManager = accountManager.value
        val request = chain.request()
        // Initiate API call
        val response = chain.proceed(request)
        // The check comes after the first call, so the request runs once even with no signed-in
        // user.
        if (!accountManager.isActiveUserAvailable()) {
            // Do not update tokens if not logged in
            return response
        }
        if (!isTargetResponseState(response)) {
            return response
        }
        if (isCookiesOrWssidError(response)) {
            // if refresh tokens succeeded, replace the tokens and proceed the request again
            return if (refreshTokensWithRetry(MAX_RETRY_ATTEMPTS)) {
                val refreshedCookie: String = accountManager.getFullCookies()
                val refreshedWssid: String = accountManager.cachedWssId
                // The old Cookie and WSSID headers are removed before the refreshed values are
                // added, so the retried request does not carry both.
                request.newBuilder()
                    .removeCookie()
                    .addCookie(refreshedCookie)
                    .removeWssid()
                    .addWssid(refreshedWssid)
                    .build()
                    .let {
                        // The first response is closed before it is replaced, so its body is
                        // released.
                        response.close()
                        chain.proceed(it)
                    }
            } else {
                response.close()
                buildErrorResponse(chain)
            }
        } else {
            return response
        }
    }

    /**
     * Sends the message as an empty string when it is null.
     */
    protected fun ECError.logErrorStatus() {
        SplunkTracker.logErrorStatus(
            code,
            "CookieWssidErrorInterceptor",
            message ?: ""
        )
    }

    @VisibleForTesting
    internal fun refreshTokensWithRetry(retryAttempts: Int): Boolean {
        val accountManager = accountManager.value
        // any() stops at the first true, so if the first attempt succeeds the second is skipped.
        // It is false only when every attempt fails, or when retryAttempts is 0 or less and the
        // range is empty.
        val cookieRefreshed = (1..retryAttempts).any {
            runBlocking { accountManager.refreshCookiesIfExpired(true) }
        }
        // runBlocking holds the calling OkHttp thread until the refresh finishes. The WSSID
        // refresh runs once whatever the cookie result, and an empty WSSID counts as failure.
        val wssIdRefreshed = runBlocking {
            accountManager.refreshWssId().isNotEmpty()
        }
        // The request is retried only when both refreshes succeed; otherwise the caller gets the
        // 403 response.
        return cookieRefreshed && wssIdRefreshed
    }
}
