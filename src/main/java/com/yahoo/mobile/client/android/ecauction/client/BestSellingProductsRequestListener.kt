/*
 * Bridges a search callback into a suspending call: failure resumes the continuation with an
 * ApiRequestException describing status code and message, and success resumes it with the possibly
 * null result.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BestSellingProductsRequestListener(private val continuation: CancellableContinuation<MNCSearchResult?>): IMNCSrpDataLoadedListener {

    override fun onFailure(statusCode: Int, message: String?) {
        val exception = ApiRequestException()
        exception.description = "response status code = [$statusCode], description = [$message]"
        continuation.resumeWithException(exception)
    }

    /**
     * A continuation can be resumed only once, so a listener handles just one callback.
     */
    override fun onSuccess(result: MNCSearchResult?) {
        continuation.resume(result)
    }
}
