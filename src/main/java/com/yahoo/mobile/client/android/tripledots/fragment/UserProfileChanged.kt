/*
 * Refetches the channel's data after a user profile change, but only when the new profile differs
 * from the current one and the current property matches. Any failure is logged to telemetry,
 * passed to the fragment's error handler, and written to the log.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

private const val TAG = "ChannelFragment"

internal suspend fun ChannelFragment.userProfileChanged(userProfile: TDSUserProfile) {
    try {
        val registerId = UserProfileRegistry.requireRegisterId()
        TDSLog.i(TAG, "onUserProfileChanged: registerId=$registerId")
        if (UserProfileRegistry.isMatchCurrentProfile(userProfile)) {
            TDSLog.i(TAG, "onUserProfileChanged: same user profile. Skip fetchData()")
            return
        }
        // A changed profile alone is not enough, because a property mismatch skips the fetch
        // without logging.
        if (PropertyRegistry.isMatchCurrentProperty()) {
            TDSLog.i(TAG, "fetchData() triggered by userProfile has changed.")
            viewModel.fetchData()
        }
    } catch (t: Throwable) {
        telemetryTracker.logEvent(t)
        onErrorOccurred(t)
        TDSLog.i(TAG, t.getStackTraceString())
    }
}
