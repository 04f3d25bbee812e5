/*
 * Suspends only to pass a channel and its type on to the view model's header-config loading; it
 * adds no logic of its own.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

internal suspend fun loadHeaderConfigDeferred(
    viewModel: ChannelViewModel,
    channel: TDSChannel,
    channelType: TDSChannelType
) {
    viewModel.loadHeaderConfig(channel, channelType)
}
