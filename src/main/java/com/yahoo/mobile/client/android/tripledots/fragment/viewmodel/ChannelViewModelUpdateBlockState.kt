package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Adds [peerUserId] to the blacklist ([isBlock]) or removes it, then updates the header and the
 * input panel of [channelViewModel]. [continuation] is resumed exactly once, with Succeed or with
 * the error.
 */
internal suspend fun updateBlockStateAction(
    isBlock: Boolean,
    peerUserId: String,
    channelViewModel: ChannelViewModel,
    continuation: Continuation<UpdateChannelBlockedResult>
) {
    with(channelViewModel) {
        val result = try {
            if (isBlock) {
                repository.postBlacklist(peerUserId)
            } else {
                repository.deleteBlacklist(peerUserId)
            }
            updateHeaderConfig(isBlock)
            UpdateChannelBlockedResult.Succeed
        } catch (t: Throwable) {
            TDSLog.e("ChannelViewModel", "[updateBlockState]${t.getStackTraceString()}")
            telemetryTracker.logEvent(t)
            UpdateChannelBlockedResult.Failed(t)
        }
        continuation.resume(result)
    }
}
