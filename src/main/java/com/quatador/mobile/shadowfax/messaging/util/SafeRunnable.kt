package com.quatador.mobile.shadowfax.messaging.util

/**
 * A Runnable whose failures are caught, so they never end the thread that runs it.
 */
abstract class SafeRunnable : Runnable {
    abstract fun safeRun()

    override fun run() {
        try {
            safeRun()
        } catch (t: Throwable) {
            // swallowed on purpose
        }
    }
}
