/*
 * Error consumer that reports a throwable through SplunkTracker.logRxError, tagged myVvipStatus.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object VvipStatusErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        SplunkTracker.logRxError("myVvipStatus", e)
    }
}
