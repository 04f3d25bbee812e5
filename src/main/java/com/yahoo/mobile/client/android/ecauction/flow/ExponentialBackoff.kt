/*
 * Decides whether a failed operation should be retried, and suspends for a delay from
 * curveDelayTime before answering yes.
 */
package com.yahoo.mobile.client.android.ecauction.flow

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import kotlinx.coroutines.delay

@StabilityInferred(parameters = 1)
class ExponentialBackoff(private val maxRetries: Int, private val retryDelayMillis: Long) {

    suspend fun shouldRetry(cause: Throwable, attempt: Long): Boolean {
        // Attempt is zero-based: with maxRetries 3, attempts 0, 1 and 2 can retry and attempt 3
        // stops.
        if (attempt >= maxRetries) return false

        // Request errors of type 2 are not retried
        if (cause is ApiRequestException && cause.type == 2) {
            return false
        }
        // The first retry asks curveDelayTime for step 1. The wait is cancellable because delay
        // suspends.
        val delayMs = ECSuperTimeUtils.curveDelayTime(attempt.toInt() + 1, retryDelayMillis)
        delay(delayMs)
        val currentTimeMillis = System.currentTimeMillis()
        return true
    }

    companion object {
        private const val TAG = "ExponentialBackoff"
    }
}
