package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

/**
 * Loads the sticker suites for the input panel of [viewModel]'s channel (of [channelType]). A
 * failure is logged and leaves the current stickers as they are.
 */
internal suspend fun loadStickers(channelType: TDSChannelType, viewModel: ChannelViewModel) {
    with(viewModel) {
        try {
            _inputPanelStickers.value = repository.getStickers().stickerSuites
        } catch (t: Throwable) {
            TDSLog.e("ChannelViewModel", "[loadStickers] $channelType ${t.getStackTraceString()}")
            telemetryTracker.logEvent(t)
        }
    }
}
