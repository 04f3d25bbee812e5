/*
 * Turns one callback-style reply into a suspended coroutine's result: onResult resumes it with the
 * response, and onError resumes it with the converted exception. After either call, or on
 * cancellation, the continuation is cleared so later callbacks do nothing. An INIT_ERROR starts a
 * reconnect on a new thread after an exponential backoff delay. The attempt count is shared by
 * every instance and resets on any success, which allows at most three reconnects in a row.
 */
package com.yahoo.mobile.client.android.tripledots.manager.listener

import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.pow

import kotlinx.coroutines.CancellableContinuation

class JuikerPreventLeakOnIMResponseListener<T>(
    private val methodName: String? = null,
    private var continuation: CancellableContinuation<in T>?,
    private val errorConverter: (errorInfo: LTErrorInfo) -> Throwable
) {

    companion object {
        private var reconnectCount = 0
        private const val RETRY_LIMIT = 3
        private const val RETRY_TIME_BASE = 2

        /**
         * Get the exponential backoff delay in milliseconds
         */
        private fun exponentialBackoff(attempt: Int, withRandom: Boolean): Long {
            // The random offset lies between -1000 and +1000 ms, being the sum of a value in [0,
            // 1000) and one in (-1000, 0].
            val randomDelay = (1000L * Math.random() + -1000L * Math.random()).toLong()
            val backoffCount = (attempt.toDouble() - 1).coerceAtLeast(0.0).toInt()
            // Attempt 1 gives 2^0*1000 = 1000 ms, attempt 2 gives 2000 and attempt 3 gives 4000;
            // attempts below 1 also give 1000.
            val delay = RETRY_TIME_BASE.toDouble().pow(backoffCount).toLong() * 1000

            return if (withRandom) {
                delay + randomDelay
            } else {
                delay
            }
        }

        fun delayTimeInMills(attempt: Int, withRandom: Boolean): Long {
            return exponentialBackoff(attempt, withRandom)
        }

        fun resetReconnectCount() {
            reconnectCount = 0
        }
    }

    init {
        continuation?.run {
            invokeOnCancellation {
                clear()
            }
        }
    }

    /**
     * Waits on a background thread and runs one attempt, up to RETRY_LIMIT attempts in total.
     */
    private fun reconnect() {
        if (reconnectCount < RETRY_LIMIT) {
            reconnectCount++
            val delayTime = delayTimeInMills(
                reconnectCount,
                true
            )
            Thread {
                Thread.sleep(delayTime)
                TDSCoreServiceManager.getService().connect()
            }.start()
        }
    }

    fun onError(errorInfo: LTErrorInfo) {
        TDSLog.e(
            "jk_callback",
            "callback onError(), ${this.methodName}() \n error:$errorInfo"
        )

        // Resume first, then clear, so a repeated callback finds a null continuation and skips
        // resuming.
        continuation?.resumeWithException(errorConverter(errorInfo))
        clear()

        if (errorInfo.errorCode == LTErrorInfo.ErrorCode.INIT_ERROR) {
            reconnect()
        }
    }

    fun onResult(response: T) {
        TDSLog.i("jk_callback", "callback onResult(), ${this.methodName}() \n response:$response")
        continuation?.resume(response)
        resetReconnectCount()
        clear()
    }

    fun clear() {
        continuation = null
    }
}
