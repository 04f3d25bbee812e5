package com.yahoo.mobile.client.android.monocle.network

import kotlinx.coroutines.Job

/**
 * A load running in a coroutine; cancelling the request cancels its job.
 */
class MNCCoroutineCancellableRequest(private val job: Job) : MNCCancellableRequest {
    override fun cancel() {
        job.cancel()
    }
}
