/*
 * Schedules WebSocketSession reconnects after randomized exponential delays. On each failure it
 * reads timeToWaitBeforeRetrying, which picks a random whole number from 0 to 2^retryAttempt, and
 * schedules a reconnect that many seconds later on one executor before raising the attempt count.
 * resetCurrentRetryAttempt restarts the growth. disconnect cancels the pending task and shuts the
 * executor down, and any later schedule call is then rejected and silently ignored.
 */
package com.dratemex.video.serverSync.publisher

import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.random.Random
import kotlin.ranges.IntRange
import kotlin.ranges.random

class RandomizedExponentialBackoffRetry(
        val randomizer: (IntRange) -> Int = { r -> r.random(Random) },
        val scheduledExecutorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()) {

    private val exponentialBase = 2
    private var waitTime: Long = 0
    var scheduledExecutorFuture: ScheduledFuture<*>? = null
    private var retryAttempt: Int = 1
    // For example, with retryAttempt 3 the range is 0..8, so the wait is between 0 and 8 seconds
    // inclusive.
    val timeToWaitBeforeRetrying: Long
        get() = calcRandom(exponentialBase.toDouble().pow(retryAttempt)).toLong()

    fun onExponentialRetryFailure(webSocketSession: WebSocketSession?) {
        waitTime = timeToWaitBeforeRetrying
        waitUntilNextTry(waitTime, webSocketSession)
    }

    inner class RetryRunnable(val webSocketSession: WebSocketSession?) : Runnable {
        override fun run() {
            webSocketSession?.connect()
        }
    }

    fun disconnect() {
        cancelAndShutdown()
    }

    private fun cancelAndShutdown() {
        scheduledExecutorFuture?.cancel(true)
        scheduledExecutorFuture = null
        scheduledExecutorService.shutdownNow()
    }

    fun waitUntilNextTry(timeToWait: Long, webSocketSession: WebSocketSession?) {
        try {
            "waitUntilNextTry: $timeToWait viewerId: ${webSocketSession?.viewerId}"
            // The count goes up before scheduling, so the next failure doubles the upper bound
            // even when the schedule call is rejected.
            retryAttempt++
            scheduledExecutorFuture = scheduledExecutorService.schedule(RetryRunnable(webSocketSession), timeToWait, TimeUnit.SECONDS)
        }
        catch (e: RejectedExecutionException) {
            return
        }
    }

    fun calcRandom(result: Double): Int {
        return randomizer(IntRange(0, result.toInt()))
    }

    fun resetCurrentRetryAttempt() {
        retryAttempt = 1
    }

    companion object

}
