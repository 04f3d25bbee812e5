/*
 * Gates each outgoing request on the cookie expiry state held by the account manager. Requests
 * from a user who is not active, or whose cookies have not expired, go straight through; an
 * expired state triggers a refresh first. The refresh runs under the shared Mutex, checks expiry
 * again once the lock is held, tries the cookie refresh up to three times and then refreshes the
 * WssId. The request proceeds only when the cookie refresh succeeds and a non-empty WssId comes
 * back; otherwise a locally built 403 response is returned and the request is not sent. Credential
 * values appear in the log only as masked placeholders.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.util.Log
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * This interceptor handles checking for the login status cookie expiration.
 *
 * This interceptor intercepts a request whose corresponding Cookies and WssId have
 * recently expired and refreshes them before the request proceeds.
 * If there is no active user (never logged in),
 * this interceptor passes the request through untouched.
 *
 * A kotlin mutex serializes access to the cookie refresh.
 */
class AucExpiryCookieInterceptor(
    private val mutex: Mutex,
    private val accountManager: AucAccountManager = AucAccountManager.getInstance()
) : Interceptor {

    companion object {

        private const val TAG = "ExpiryCookieInterceptor"

        /**
         * This is the highest attempt index, not the attempt count: the loop runs over 0..2, so up
         * to three refresh calls are made.
         */
        private const val MAX_RETRY_ATTEMPTS = 2

        private const val COOKIE_HEADER_NAME = "Cookie"

        /** Keeps credential values out of the log output. */
        private fun mask(value: String?): String = if (value.isNullOrEmpty()) "<empty>" else "<redacted>"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!accountManager.isActiveUserAvailable()) {
            return chain.proceed(chain.request())
        }
        // Read outside the lock so that requests with unexpired cookies never wait on the mutex.
        // It is read again under the lock in refreshCookiesWithRetry.
        val shouldRefreshCookies = accountManager.isExpiryCookies()
        Log.d(TAG, "should refresh cookies? $shouldRefreshCookies")
        if (!shouldRefreshCookies) {
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        dumpStatusBeforeRefreshCookies(request)
        if (!refreshCookiesWithRetry()) {
            // The synthetic response carries the original request, code 403 and a JSON body, so
            // the caller sees a failure without any network call.
            return buildErrorResponse(chain)
        }
        dumpStatusAfterCookiesRefreshed(request)

        return chain.proceed(request)
    }

    private fun buildErrorResponse(chain: Interceptor.Chain): Response {
        return Response.Builder().code(HttpURLConnection.HTTP_FORBIDDEN).protocol(Protocol.HTTP_2).message("ERROR")
            .request(chain.request())
            .body(
                "{\"error\": \"User is not active anymore.\"}".toResponseBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            .build()
    }

    private fun dumpStatusAfterCookiesRefreshed(newRequest: Request) {
        val url = newRequest.url
        Log.d(TAG, "refresh ended for query $url")
        val cookies = newRequest.headers[COOKIE_HEADER_NAME]
        Log.d(TAG, "refreshed cookies: ${mask(cookies)}}")
        val wssId = accountManager.cachedWssId
        Log.d(TAG, "refreshed wssid: ${mask(wssId)}")
    }

    private fun dumpStatusBeforeRefreshCookies(request: Request) {
        val url = request.url
        Log.d(TAG, "refresh started for query $url")
        val cookies = accountManager.getFullCookies()
        Log.d(TAG, "original cookies: ${mask(cookies)}")
        val wssId = accountManager.cachedWssId
        Log.d(TAG, "original wssid: ${mask(wssId)}")
    }

    private fun refreshCookiesWithRetry(): Boolean {
        return runBlocking {
            mutex.withLock {
                // Requests that queued on the mutex while another one refreshed find the cookies
                // already valid here. They return true without refreshing the cookies or the WssId
                // again.
                if (!accountManager.isExpiryCookies()) {
                    return@runBlocking true
                }

                var refreshResult = false
                for (attempt in 0..MAX_RETRY_ATTEMPTS) {
                    Log.d(TAG, "$attempt attempt to refresh cookies")
                    refreshResult = accountManager.refreshCookiesIfExpired(true)
                    Log.d(TAG, "cookies refresh result for $attempt attempt: $refreshResult")
                    if (refreshResult) {
                        break
                    }
                }

                // The related tokens are refreshed even when every cookie refresh attempt failed
                val tokensRefreshed = onRefreshCookieRelatedTokens()
                return@runBlocking refreshResult && tokensRefreshed
            }
        }
    }

    private fun onRefreshCookieRelatedTokens(): Boolean {
        return runBlocking {
            val wssId = accountManager.refreshWssId()

            // An empty WssId counts as a failed refresh and makes refreshCookiesWithRetry report
            // false.
            wssId.isNotEmpty()
        }
    }
}
