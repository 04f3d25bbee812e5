/*
 * Retries a request that comes back 429, sleeping the calling thread between attempts with an
 * exponential backoff plus random jitter. A socket timeout on any attempt is not thrown but turned
 * into a synthetic 408 response carrying the exception text.
 */
package com.yahoo.mobile.client.android.mbox.network

import androidx.annotation.VisibleForTesting
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.math.max
import kotlin.math.pow

/**
 * OkHttp rate limit interceptor that retries the request when a response with code
 * of 429 (Too many requests) is received, up to [RETRY_LIMIT] times.
 */
internal class RateLimitInterceptor : Interceptor {
    companion object {
        private const val RETRY_LIMIT = 3
        private const val RETRY_TIME_BASE = 2

        // Exponential backoff in milliseconds, optionally with a random offset.
        private fun exponentialBackoff(attempt: Int, withRandom: Boolean): Long {
            // Difference of two uniform draws in [0, 1000), so the jitter lies between about -1000
            // and +1000 ms and can shorten the wait.
            val randomWait = (1000f * Math.random() - 1000 * Math.random()).toLong()
            val exp = max(0, attempt - 1).toDouble()
            // Attempt 1 gives 1000 ms, 2 gives 2000, 3 gives 4000; attempt 0 or below is clamped
            // to 1000.
            val timeWait = 1000 * RETRY_TIME_BASE.toDouble().pow(exp).toLong()

            return if (withRandom) {
                timeWait + randomWait
            } else {
                timeWait
            }
        }

        // Calculates the delay time before the given retry attempt.
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun delayTimeInMills(attempt: Int, withRandom: Boolean): Long {
            return exponentialBackoff(attempt, withRandom)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var retryCount = 0
        val request = chain.request()
        try {
            var response = chain.proceed(request)
            // RETRY_LIMIT counts retries, so at most four calls are made and a fourth 429 is
            // returned as is.
            while (!response.isSuccessful && response.code == 429 &&
                retryCount < RETRY_LIMIT) {
                retryCount++
                response.close()
                // Blocks the thread; three retries wait about 7 s in total before jitter.
                Thread.sleep(delayTimeInMills(retryCount, true))
                response = chain.proceed(chain.request())
            }

            return response
        } catch (e: SocketTimeoutException) {
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                .message("SocketTimeoutException")
                .body(ResponseBody.create(null, "{$e}"))
                .build()
        }
    }
}
