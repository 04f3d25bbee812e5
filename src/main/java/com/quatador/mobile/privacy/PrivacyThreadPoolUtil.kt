/*
 * Runs background work on a single, lazily created pool that the whole process shares. The pool
 * has one thread more than the number of available processors. execute hands a runnable to that
 * pool, and any exception thrown on submission goes to PrivacyUtils.logExceptionInDebug, so the
 * caller never sees it. shutDown stops the shared instance, and getInstance goes on returning that
 * same instance afterwards.
 */
package com.quatador.mobile.privacy

import androidx.annotation.VisibleForTesting
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class PrivacyThreadPoolUtil {
    /**
     * With 8 processors, for example, the pool keeps 9 core threads, named
     * PrivacyThreadPoolUtil-0, -1 and so on.
     */
    private val executor: ExecutorService = Executors.newScheduledThreadPool(
            Runtime.getRuntime().availableProcessors() + 1) { newThread(it) }

    companion object {
        @Volatile private var instance: PrivacyThreadPoolUtil? = null
        private var threadCount = 0

        @JvmStatic
        @VisibleForTesting
        fun getInstance(): PrivacyThreadPoolUtil {
            // Double-checked locking on the volatile field builds the instance once, even when
            // several threads call this at the same time.
            return instance ?: synchronized(this) {
                instance ?: PrivacyThreadPoolUtil().also {
                    instance = it
                }
            }
        }

        private fun newThread(runnable: Runnable)
                : Thread = Thread(runnable, "PrivacyThreadPoolUtil-" + threadCount++)

        @JvmStatic
        fun execute(runnable: Runnable) {
            try {
                // A rejected submission, such as one made after shutDown, is caught here rather
                // than thrown.
                getInstance().executor.execute(runnable)
            } catch (e: Exception) {
                PrivacyUtils.logExceptionInDebug(e)
            }
        }

        @JvmStatic
        @VisibleForTesting
        fun shutDown() {
            getInstance().executor.shutdown()
        }
    }
}
