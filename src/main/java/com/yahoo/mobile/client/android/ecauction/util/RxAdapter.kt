/*
 * Turns an RxJava Observable or Single into a suspending call. Each await subscribes, resumes the
 * coroutine with the first value or the error, and disposes the subscription if the coroutine is
 * cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.util

import io.reactivex.Observable
import io.reactivex.Single
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Observable<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val disposable = this.subscribe(
        { value ->
            if (continuation.isActive) {
                // Only the first value resumes the coroutine, and later emissions find the
                // continuation inactive and are dropped.
                continuation.resume(value)
            }
        },
        { throwable ->
            continuation.resumeWithException(throwable)
        },
        {
            // Completing without a value fails the await rather than leaving it suspended.
            if (continuation.isActive) {
                continuation.resumeWithException(NoSuchElementException("Observable completed without a value"))
            }
        }
    )
    // Cancelling the waiting coroutine disposes the Rx subscription, so the upstream stops
    // delivering.
    continuation.invokeOnCancellation {
        disposable.dispose()
    }
}

suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val disposable = this.subscribe(
        { value ->
            if (continuation.isActive) {
                continuation.resume(value)
            }
        },
        { throwable ->
            continuation.resumeWithException(throwable)
        }
    )
    continuation.invokeOnCancellation {
        disposable.dispose()
    }
}
