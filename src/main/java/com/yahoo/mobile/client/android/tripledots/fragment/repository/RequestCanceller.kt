package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

import kotlinx.coroutines.CompletionHandler

/**
 * Class to cancel [TDSCancellableRequest] when the awaiting coroutine job is cancelled
 */
internal class RequestCanceller(private val request: TDSCancellableRequest?) : CompletionHandler {
    /**
     * Called on any completion of the job, not only cancellation, so cancel() also runs after a
     * normal finish.
     */
    override fun invoke(cause: Throwable?) {
        request?.cancel()
    }
}
