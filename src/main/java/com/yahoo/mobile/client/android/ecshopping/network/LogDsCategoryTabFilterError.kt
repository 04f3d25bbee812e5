/*
 * Error handler forwarding a Throwable to SplunkTracker.logRxError, labelled "dsCategoryTabFilter"
 * to keep it apart from tab errors.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object LogDsCategoryTabFilterError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        SplunkTracker.logRxError("dsCategoryTabFilter", e)
    }
}
