/*
 * Reports any error it is handed to SplunkTracker.logRxError under the tag "addToCartRequest", as
 * an Rx error callback.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object AddToCartErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        SplunkTracker.logRxError("addToCartRequest", error)
    }
}
