package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * A null channel is forwarded unchanged; the view model decides what null means.
 */
internal suspend fun loadDefaultChannelFunctionsDeferred(
    model: ChannelViewModel,
    channel: TDSChannel?
) {
    model.loadDefaultChannelFunctionsIfNeeded(channel)
}
