/*
 * Cancellation handler that cancels the wrapped request each time it is invoked, whatever
 * throwable, including null, it receives.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest

internal class CancelEditorPickedRequest(
    private val request: MNCCancellableRequest
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        request.cancel()
    }
}
