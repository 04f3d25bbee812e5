/*
 * Bridges a callback-based search listener to a suspended coroutine: each callback resumes the
 * given continuation, either with the search result or with an ApiRequestException.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class SearchResultListener(private val continuation: CancellableContinuation<MNCSearchResult>) :
    IMNCSrpDataLoadedListener {
    override fun onFailure(statusCode: Int, message: String?) {
        // The status code and message both go into the exception description, so they reach the
        // awaiting coroutine when it throws.
        val exception = ApiRequestException().apply {
            description =
                "response status code = [${statusCode}], description = [${message}]"
        }
        continuation.resumeWithException(exception)
    }

    override fun onSuccess(result: MNCSearchResult?) {
        // A null result resumes the continuation with an exception.
        if (result == null) {
            continuation.resumeWithException(ApiRequestException().apply {
                description = "search result is null"
            })
        } else {
            continuation.resume(result)
        }
    }
}
