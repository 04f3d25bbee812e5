package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

// Adds or removes the peer from the blacklist, then updates the header;
// failures are logged, reported to telemetry and returned as Failed.
internal suspend fun ChannelViewModel.requestBlockState(
    isBlocked: Boolean,
    peerUserId: String,
): UpdateChannelBlockedResult {
    return try {
        if (isBlocked) {
            repository.postBlacklist(peerUserId)
        } else {
            repository.deleteBlacklist(peerUserId)
        }
        // Runs only after the blacklist request returns without throwing, so a failed request
        // leaves the header unchanged and yields Failed.
        updateHeaderConfig(isBlocked)
        UpdateChannelBlockedResult.Succeed
    } catch (throwable: Throwable) {
        TDSLog.e("ChannelViewModel", "[updateBlockState]${throwable.getStackTraceString()}")
        telemetryTracker.logEvent(throwable)
        UpdateChannelBlockedResult.Failed(throwable)
    }
}
