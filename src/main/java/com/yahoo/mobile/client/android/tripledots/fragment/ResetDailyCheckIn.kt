/*
 * Clears cached daily check-in data for the current user profile's register ID.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.manager.CachedDailyCheckInManager

internal suspend fun resetDailyCheckInForCurrentUser() {
    TDSEnvironment.currentUserProfile?.registerId?.let {
        // Nothing happens when there is no profile, no register ID, or an empty one.
        if (it.isNotEmpty()) {
            CachedDailyCheckInManager.resetDailyCheckIn(it)
        }
    }
}
