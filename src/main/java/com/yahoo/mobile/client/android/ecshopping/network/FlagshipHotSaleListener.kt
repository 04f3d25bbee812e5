/*
 * Bridges the callback search listener to a coroutine: success resumes the continuation with a
 * result, and failure resumes it with an exception.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

internal class FlagshipHotSaleListener(
        private val continuation: CancellableContinuation<MNCSearchResult>
) : IMNCSrpDataLoadedListener {
    override fun onFailure(statusCode: Int, message: String?) {
        // Only the message is passed on; the status code is dropped, and a null message gives an
        // exception with no message.
        continuation.resumeWithException(RuntimeException(message))
    }

    override fun onSuccess(result: MNCSearchResult?) {
        // A missing result resumes with an empty one
        continuation.resume(result ?: MNCSearchResult())
    }
}
