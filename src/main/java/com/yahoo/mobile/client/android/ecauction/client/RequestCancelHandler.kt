/*
 * Wraps a cancellable request as a callback that cancels it whatever cause it receives, including
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest

internal class RequestCancelHandler(private val request: MNCCancellableRequest): (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
