package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.UpdateChannelBlockedResult
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.requestBlockState
import com.yahoo.mobile.client.android.tripledots.listener.InputPanelFunctionStatusListener

/**
 * Puts the peer into or out of the blacklist. The listener hears the new state only after the
 * server took it; a failure goes to the fragment's error handler.
 */
internal suspend fun updateChannelBlockStateAsync(
    isBlocked: Boolean,
    fragment: ChannelFragment,
    peerUserId: String,
    listener: InputPanelFunctionStatusListener?
) {
    when (val result = fragment.viewModel.requestBlockState(isBlocked, peerUserId)) {
        is UpdateChannelBlockedResult.Succeed -> listener?.onFunctionStatusChanged("tag_block", isBlocked)
        is UpdateChannelBlockedResult.Failed -> fragment.onErrorOccurred(result.error)
    }
}
