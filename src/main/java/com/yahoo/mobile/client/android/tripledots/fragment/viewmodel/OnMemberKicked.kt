/*
 * When the current user's register id is among the kicked user ids, reports a
 * UserNotInChannelException through the view model's error callback.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.UserNotInChannelException
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

internal suspend fun onMemberKicked(
    userIds: List<String>,
    viewModel: ChannelViewModel
) {
    try {
        val registerId = UserProfileRegistry.requireRegisterId()
        for (userId in userIds) {
            // Ids are compared ignoring case, so "AB" and "ab" count as the same user.
            if (registerId.equals(userId, ignoreCase = true)) {
                TDSLog.e(
                    "ChannelViewModel",
                    "User isn't in the channel due to MemberKicked event from Juiker"
                )
                val exception = UserNotInChannelException(
                    "User isn't in the channel due to MemberKicked event from Juiker"
                )
                viewModel.onErrorOccurred?.invoke(exception)
                // At most one error is raised, even if the id appears twice in the list.
                break
            }
        }
    } catch (throwable: Throwable) {
        // Any failure here is logged and tracked but is not passed to the error callback.
        TDSLog.e("ChannelViewModel", "[onMemberKicked]${throwable.getStackTraceString()}")
        viewModel.telemetryTracker.logEvent(throwable)
    }
}
