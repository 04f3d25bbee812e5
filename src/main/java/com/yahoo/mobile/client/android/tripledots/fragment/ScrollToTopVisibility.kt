package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.toUpdateReadInfoType

internal fun ChannelFragment.updateScrollToTopVisibility(hasUnreadMessage: Boolean) {
    // Read info is skipped when either preview flag is set.
    if (!viewModel.isPreviewMode && !isTopicPreviewMode) {
        viewModel.putReadInfo(readTimestamp = null, type = channel.toUpdateReadInfoType())
    }
    // Only broadcast channels change the button here, and it is never hidden by this code.
    if (viewModel.channelType.value == TDSChannelType.BROADCAST) {
        if (!hasUnreadMessage) {
            // Without unread messages the button is only shown in preview mode.
            if (viewModel.isPreviewMode || isTopicPreviewMode) {
                binding.tdsFragmentChannelScrollToTop.visibility = View.VISIBLE
            }
        } else {
            binding.tdsFragmentChannelScrollToTop.visibility = View.VISIBLE
        }
    }
    isDataLoading.value = false
}
