/*
 * Cancellation handler that cancels the wrapped search request, whatever throwable it receives.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest

internal class CancelBestSellingProductsRequest(
    private val request: MNCCancellableRequest
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        request.cancel()
    }
}
