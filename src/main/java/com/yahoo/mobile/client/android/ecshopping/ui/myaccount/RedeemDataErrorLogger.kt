/*
 * Error consumer that reports a throwable through SplunkTracker.logRxError, tagged myRedeemData.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object RedeemDataErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        SplunkTracker.logRxError("myRedeemData", e)
    }
}
