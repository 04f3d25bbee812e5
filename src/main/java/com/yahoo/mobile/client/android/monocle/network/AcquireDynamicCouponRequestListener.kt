/*
 * Bridges a callback-style acquire-dynamic-coupon response into a suspended coroutine by resuming
 * the held continuation. A successful result, which may be null, resumes normally; a failure
 * resumes with a ResponseFailureException carrying the status code and message.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponResult
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class AcquireDynamicCouponRequestListener(private val continuation: CancellableContinuation<GqlDynamicCouponResult?>) : ResponseListener<GqlDynamicCouponResult?> {
    override fun onSuccess(result: GqlDynamicCouponResult?) {
        continuation.resume(result)
    }

    /**
     * A continuation can be resumed only once, so this must not run after onSuccess for the same
     * request.
     */
    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

}
