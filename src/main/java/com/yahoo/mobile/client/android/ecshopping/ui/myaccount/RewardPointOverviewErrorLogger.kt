/*
 * Error consumer that reports a throwable through SplunkTracker.logRxError, tagged reward_point.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal object RewardPointOverviewErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        SplunkTracker.logRxError("reward_point", e)
    }
}
