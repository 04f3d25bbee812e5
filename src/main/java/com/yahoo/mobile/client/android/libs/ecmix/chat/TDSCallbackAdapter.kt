package com.yahoo.mobile.client.android.libs.ecmix.chat

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Hands the result of a [TDSCallback] to a suspended coroutine: success resumes it with the
 * response, failure resumes it with the throwable. A callback arriving after the coroutine was
 * cancelled or already resumed is dropped.
 */
class TDSCallbackAdapter<T>(private val continuation: CancellableContinuation<T>) : TDSCallback<T> {

    override fun onSuccess(response: T) {
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }

    override fun onFailure(throwable: Throwable) {
        if (continuation.isActive) {
            continuation.resumeWithException(throwable)
        }
    }
}
