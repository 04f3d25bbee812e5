package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * Delegates to the view model and adds no error handling.
 */
internal suspend fun loadDefaultChannelFunctionsDeferred(
    viewModel: ChannelViewModel,
    channel: TDSChannel
) {
    viewModel.loadDefaultChannelFunctionsIfNeeded(channel)
}
