/*
 * Intercepts OkHttp requests and refreshes an active user's expired cookies before sending the
 * request with a new Cookie header. intercept passes the request through unchanged when there is
 * no active user or the cookies are not expired. Otherwise it blocks on refreshCookiesIfExpired up
 * to three times, then calls the subclass hook onRefreshCookieRelatedTokens. If either step fails,
 * the request is never sent and a built 403 JSON response is returned instead. Subclasses can add
 * headers, replace the error response and fill in the two status dump hooks.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * An okhttp interceptor that checks if cookies are expiry. And
 * auto refresh cookies, and retry API calls if success.
 */
open class ECSuperExpiryCookieInterceptor(
    private val accountManager: ECSuperAccountManager
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!accountManager.isActiveUserAvailable()) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        val shouldRefreshCookies = accountManager.isExpiryCookies()

        if (!shouldRefreshCookies) {
            return chain.proceed(request)
        }

        dumpStatusBeforeRefreshCookies(request)

        // refresh cookies and retry if needed
        val cookiesRefreshed = refreshCookiesWithRetry()
        if (!cookiesRefreshed) {
            return buildErrorResponse(chain)
        }

        // cookies are ready
        val newRequest = buildNewRequest(request, accountManager.getFullCookies())
        dumpStatusAfterCookiesRefreshed(newRequest)
        return chain.proceed(newRequest)
    }

    /**
     * Specific token related calls can be made here in the sub interceptor.
     * @return false if refreshing token fails.
     */
    protected open fun onRefreshCookieRelatedTokens(): Boolean {
        return true
    }

    /**
     * Override to append extra headers
     *
     * @return Builder
     */
    protected open fun onAppendExtraHeaders(builder: Request.Builder): Request.Builder = builder

    /**
     * Call refreshCookiesIfExpired in a retry loop. Afterwards, cookie related tokens
     * get refreshed as well.
     */
    private fun refreshCookiesWithRetry(): Boolean {
        var isCookiesRefresh = false
        // The range is inclusive, so with MAX_RETRY_ATTEMPTS = 2 this makes up to three attempts
        // (i = 0, 1, 2) and stops at the first success.
        for (i in 0..MAX_RETRY_ATTEMPTS) {
            // runBlocking holds the OkHttp thread until the suspend refresh finishes, because
            // intercept must return its Response synchronously.
            isCookiesRefresh = runBlocking {
                accountManager.refreshCookiesIfExpired(isCallSignInWhenReAuthError = true)
            }
            if (isCookiesRefresh) {
                break
            }
        }
        // The token hook runs even when every cookie attempt failed, and the result is true only
        // if both steps succeed.
        val isTokenRefresh = onRefreshCookieRelatedTokens()
        return isCookiesRefresh && isTokenRefresh
    }

    private fun buildNewRequest(request: Request, newCookieString: String): Request {
        // Old Cookie headers are removed first, so the refreshed string replaces them rather than
        // being sent alongside them.
        val builder = request.newBuilder()
            .removeHeader(COOKIE_HEADER_NAME)
            .addHeader(COOKIE_HEADER_NAME, newCookieString)

        // The hook's return value is discarded, so extra headers only take effect if they are
        // added to this same builder.
        onAppendExtraHeaders(builder)
        return builder.build()
    }

    protected open fun buildErrorResponse(chain: Interceptor.Chain): Response {
        val contentType = "application/json".toMediaTypeOrNull()
        val body = "{\"error\": \"User is not active anymore.\"}".toResponseBody(contentType)

        return Response.Builder()
            .code(403)
            .protocol(Protocol.HTTP_2)
            .message("ERROR")
            .request(chain.request())
            .body(body)
            .build()
    }

    protected open fun dumpStatusBeforeRefreshCookies(request: Request) {
        val url = request.url
        val cookies = accountManager.getFullCookies()
    }

    protected open fun dumpStatusAfterCookiesRefreshed(newRequest: Request) {
        val refreshedCookies = newRequest.headers[COOKIE_HEADER_NAME]
    }

    companion object {
        private const val TAG = "ECSuperExpiryCookieInterceptor"
        private const val COOKIE_HEADER_NAME = "Cookie"
        private const val MAX_RETRY_ATTEMPTS = 2
    }
}
