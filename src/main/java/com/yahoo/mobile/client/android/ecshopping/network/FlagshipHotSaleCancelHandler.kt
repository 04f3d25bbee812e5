/*
 * Cancels the wrapped request each time it is invoked and ignores the throwable it is given.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest

internal class FlagshipHotSaleCancelHandler(private val request: MNCCancellableRequest) :
    (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        request.cancel()
    }
}
