/*
 * Reports any error it is handed to SplunkTracker.logRxError under the tag "addBrandToCollection",
 * fitting an Rx error callback slot.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object AddProductToWishListCollectionErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        SplunkTracker.logRxError("addBrandToCollection", error)
    }
}
