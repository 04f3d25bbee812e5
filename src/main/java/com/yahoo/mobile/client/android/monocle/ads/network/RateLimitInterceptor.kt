/*
 * Retries requests answered with HTTP 429 up to three more times, blocking the calling thread with
 * exponential backoff between tries. Any other response, or the last 429 once retries run out, is
 * returned unchanged.
 */
package com.yahoo.mobile.client.android.monocle.ads.network

import androidx.annotation.VisibleForTesting
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import kotlin.math.pow

internal class RateLimitInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        var response = chain.proceed(request)

        var tryCount = 0
        while (!response.isSuccessful && response.code == 429 && tryCount < RETRY_LIMIT) {

            // The previous response is closed before sleeping so that its body is released before
            // the next proceed.
            tryCount++
            response.close()
            Thread.sleep(delayTimeInMills(tryCount, true))
            // retry the request
            response = chain.proceed(request)
        }

        // otherwise just pass the original response on
        return response
    }

    companion object {
        private const val RETRY_LIMIT = 3
        private const val RETRY_TIME_BASE = 2

        private fun exponentialBackoff(attempt: Int, withRandom: Boolean): Long {
            // Two independent draws are combined, so the jitter falls between -1000 and +1000 ms.
            val randomDelay = (Math.random() * 1000 + Math.random() * -1000).toLong()
            // Attempts 1, 2 and 3 give 1000, 2000 and 4000 ms before jitter. Attempts below 1
            // clamp to 1000 ms.
            val baseTime = RETRY_TIME_BASE.toDouble()
                .pow((attempt - 1).toDouble().coerceAtLeast(0.0).toInt()).toLong() * 1000
            return if (withRandom) baseTime + randomDelay else baseTime
        }

        // Visible for test
        @VisibleForTesting
        fun delayTimeInMills(attempt: Int, withRandom: Boolean): Long =
            exponentialBackoff(attempt, withRandom)
    }
}
