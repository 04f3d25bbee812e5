/*
 * Bridges a callback-style ResponseListener to a suspended coroutine. A failure resumes the
 * continuation by throwing ResponseFailureException with the status code and message, and a
 * success resumes it with the promotion result.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionResult
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class PromotionsRequestListener internal constructor(private val continuation: CancellableContinuation<MNCPromotionResult>): ResponseListener<MNCPromotionResult> {
    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

    override fun onSuccess(result: MNCPromotionResult) {
        continuation.resume(result)
    }
}
