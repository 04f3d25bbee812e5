/*
 * Turns a listener-style search callback into a coroutine result. A successful search resumes the
 * suspended continuation with its result. A failure resumes it with an ApiRequestException that
 * carries the status code and message.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BoothListingsCallback internal constructor(
    private val continuation: CancellableContinuation<MNCSearchResult>
) : IMNCSrpDataLoadedListener {

    override fun onSuccess(result: MNCSearchResult?) {
        // A null result makes the !! throw NullPointerException here, so the continuation is not
        // resumed.
        continuation.resume(result!!)
    }

    override fun onFailure(statusCode: Int, message: String?) {
        continuation.resumeWithException(
            ApiRequestException().apply {
                // Both values are written into the text even when message is null, which appears
                // as "null".
                description = "response status code = [$statusCode], description = [$message]"
            }
        )
    }
}
