/*
 * Error handler that reports a Throwable to SplunkTracker.logRxError under the "dsCategoryTab"
 * tag.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object LogDsCategoryTabError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        SplunkTracker.logRxError("dsCategoryTab", e)
    }
}
