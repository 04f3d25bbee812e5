/*
 * Creates executors with exactly one core and maximum thread and an unbounded queue, so tasks on
 * one executor never run in parallel. The shared counter gives threads across all executors
 * distinct names, such as shadowfax-1 and shadowfax-2.
 */
package com.quatador.mobile.shadowfax

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ShadowfaxThreadPoolExecutorUtil {
    private val threadCount = AtomicInteger()

    /**
     * One worker thread, so tasks run in submission order.
     */
    @JvmStatic
    fun createNamedSingleThreadExecutor(): ThreadPoolExecutor {
        val factory = ThreadFactory { runnable ->
            Thread(runnable, "shadowfax-" + threadCount.incrementAndGet())
        }
        return ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), factory)
    }
}
