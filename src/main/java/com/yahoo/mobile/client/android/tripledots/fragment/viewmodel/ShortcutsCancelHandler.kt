package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

// Cancels the pending shortcuts request when the waiting coroutine is cancelled.
internal class ShortcutsCancelHandler(private val request: TDSCancellableRequest) : (Throwable?) -> Unit {
    /**
     * The cause is ignored, so every invocation cancels the request.
     */
    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
