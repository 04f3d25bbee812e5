/*
 * Passes each received error to SplunkTracker.logRxError tagged "addBrandToCollection", shaped as
 * a function for Rx error callbacks.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object AddProductToWishListErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        SplunkTracker.logRxError("addBrandToCollection", error)
    }
}
