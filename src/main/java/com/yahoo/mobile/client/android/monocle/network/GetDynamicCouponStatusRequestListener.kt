/*
 * Resumes a suspended caller with the dynamic coupon status result, which may be null, when the
 * request succeeds. On failure it throws a ResponseFailureException into the coroutine. That
 * exception keeps the HTTP-style status code and message so the caller can inspect them.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponStatusResult
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class GetDynamicCouponStatusRequestListener(private val continuation: CancellableContinuation<GqlDynamicCouponStatusResult?>) : ResponseListener<GqlDynamicCouponStatusResult?> {
    override fun onSuccess(result: GqlDynamicCouponStatusResult?) {
        continuation.resume(result)
    }

    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

}
