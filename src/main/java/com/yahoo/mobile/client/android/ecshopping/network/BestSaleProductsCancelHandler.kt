/*
 * Cancels the wrapped request when the coroutine job it is registered on completes, whether
 * normally, by failure or by cancellation.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import kotlinx.coroutines.CompletionHandler

internal class BestSaleProductsCancelHandler(
    private val request: MNCCancellableRequest
) : CompletionHandler {

    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
