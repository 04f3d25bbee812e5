/*
 * Wraps a coroutine Job so that cancel() cancels it and always returns true, even if the job had
 * already finished.
 */
package com.yahoo.mobile.client.android.tripledots.network

import kotlinx.coroutines.Job

internal class TDSCoroutineCancellableRequest(
    private val job: Job
) : TDSCancellableRequest {

    override fun cancel(): Boolean {
        job.cancel()
        return true
    }
}
