package com.yahoo.mobile.client.android.monocle.network

import androidx.annotation.VisibleForTesting
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import kotlin.math.max
import kotlin.math.pow

/**
 * Interceptor for Rate Limit, with retries with exponential back-off with jitter.
 */
class RateLimitInterceptor : Interceptor {
    companion object {
        /**
         * Maximum number of retries for a rate-limited request.
         */
        private const val RETRY_LIMIT = 3
        private const val RETRY_TIME_BASE = 2

        /**
         * @return a delay in milliseconds of 1000 * RETRY_TIME_BASE^(retryAttempt - 1),
         * plus a jitter between -1000 and 1000 ms when withRandom is set
         */
        private fun exponentialBackoff(retryAttempt: Int, withRandom: Boolean): Long {
            // Difference of two independent draws in [0, 1000), so the jitter falls strictly
            // between -1000 and 1000 ms and clusters near 0.
            val random = Math.random() * 1000 - Math.random() * 1000
            // Attempt 1 maps to exponent 0, and attempt 0 or a negative value is clamped to 0.
            // Example: attempt 3 gives 1000 * 2^2 = 4000 ms before jitter.
            val adjustedAttempt = max(retryAttempt - 1, 0)
            val baseTime = 1000
            return if (withRandom) {
                // The jitter is at least -999 after truncation, so even attempt 1 never yields a
                // negative delay.
                baseTime * RETRY_TIME_BASE.toDouble().pow(adjustedAttempt).toLong() + random.toLong()
            } else {
                baseTime * RETRY_TIME_BASE.toDouble().pow(adjustedAttempt).toLong()
            }
        }

        /**
         * @return the back-off delay in milliseconds for the given retry attempt
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun delayTimeInMills(attempt: Int, withRandom: Boolean): Long {
            return exponentialBackoff(attempt, withRandom)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var retryCount = 0

        var response = chain.proceed(request)

        // Only 429 is retried. That means at most four requests in total, and a fourth 429 is
        // returned to the caller as is.
        while (!response.isSuccessful && response.code == 429 && retryCount < RETRY_LIMIT) {
            retryCount++
            response.close()
            // The earlier response is closed first to free its connection. The sleep then blocks
            // the calling thread for roughly 1 s, 2 s and 4 s.
            Thread.sleep(delayTimeInMills(retryCount, true))
            response = chain.proceed(chain.request())
        }

        return response
    }
}
