/*
 * Turns the comparison-crumb callbacks into a coroutine result. The crumb string, possibly null,
 * resumes the continuation, and a failure resumes it with a ResponseFailureException holding the
 * status code and message.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class GetComparisonCrumbRequestListener(private val continuation: CancellableContinuation<String?>) : ResponseListener<String?> {
    override fun onSuccess(result: String?) {
        continuation.resume(result)
    }

    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

}
