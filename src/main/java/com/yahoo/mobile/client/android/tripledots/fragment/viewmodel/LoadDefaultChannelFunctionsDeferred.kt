package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * Forwards the channel to the view model.
 */
internal suspend fun loadDefaultChannelFunctionsDeferred(
    model: ChannelViewModel,
    channel: TDSChannel
) {
    model.loadDefaultChannelFunctionsIfNeeded(channel)
}
