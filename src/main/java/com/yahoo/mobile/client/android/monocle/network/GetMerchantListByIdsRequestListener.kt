/*
 * Resumes a suspended caller with the list of sellers for the requested IDs, which may be null. On
 * failure it raises a ResponseFailureException carrying the status code and message instead.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class GetMerchantListByIdsRequestListener(private val continuation: CancellableContinuation<List<MNCSeller>?>) : ResponseListener<List<MNCSeller>?> {
    override fun onSuccess(result: List<MNCSeller>?) {
        continuation.resume(result)
    }

    override fun onFailure(statusCode: Int, msg: String?) {
        continuation.resumeWithException(ResponseFailureException(statusCode, msg))
    }

}
