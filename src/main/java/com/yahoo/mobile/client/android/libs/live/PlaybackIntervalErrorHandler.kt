/*
 * Handles a failure in a Unit flow without emitting or rethrowing, so the error is swallowed.
 */
package com.yahoo.mobile.client.android.libs.live

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.playbackIntervalErrorHandler(error: Throwable) {
    error.toString()
}
