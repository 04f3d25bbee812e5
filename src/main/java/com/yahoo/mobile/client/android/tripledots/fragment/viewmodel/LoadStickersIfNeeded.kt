/*
 * Fills the view model's input-panel sticker list. Stickers come from the repository for every
 * channel type except broadcast, which gets an empty list.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

internal suspend fun loadStickersIfNeeded(
    channelType: TDSChannelType,
    viewModel: ChannelViewModel
) {
    try {
        if (channelType != TDSChannelType.BROADCAST) {
            viewModel._inputPanelStickers.value = viewModel.repository.getStickers().stickerSuites
        } else {
            viewModel._inputPanelStickers.value = emptyList()
        }
    } catch (throwable: Throwable) {
        TDSLog.e("ChannelViewModel", "[getStickersIfNeeded]${throwable.getStackTraceString()}")
        viewModel.telemetryTracker.logEvent(throwable)
        // A failed fetch also sets an empty list rather than keeping the earlier value, after it
        // is logged and tracked.
        viewModel._inputPanelStickers.value = emptyList()
    }
}
