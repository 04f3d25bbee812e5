/*
 * Function object that cancels the wrapped request when invoked, whatever the cause, including
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

internal class CancelRequestHandler(
    private val request: TDSCancellableRequest
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
