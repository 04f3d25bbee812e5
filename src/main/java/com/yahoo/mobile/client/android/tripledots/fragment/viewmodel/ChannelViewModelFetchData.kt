package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import kotlinx.coroutines.CancellationException

/**
 * Loads the channel for the user [registerId] (the one current when the fetch started): the
 * channel with its members, its type, the header, feelings, functions and stickers, then the first
 * page of messages. A cancelled fetch ends quietly; any other failure is logged and reported.
 */
internal suspend fun fetchDataCoroutine(registerId: String?, viewModel: ChannelViewModel) {
    with(viewModel) {
        try {
            _showLoading.value = true
            val channel = getChannelWithInitialData()
            val channelType = channel.type ?: TDSChannelType.UNKNOWN
            // Set before the steps below, some of which read the type.
            _channelType.value = channelType
            loadHeaderConfig(channel, channelType)
            loadChannelFeelings(channel)
            loadChannelFeelingCountsIfNeeded(channel)
            loadDefaultChannelFunctionsIfNeeded(channel)
            loadStickersIfNeeded(channelType)
            loadMessagesForFirstPage(channel)
        } catch (e: CancellationException) {
            TDSLog.i("ChannelViewModel", "fetchData(): cancelled, registerId=$registerId")
        } catch (t: Throwable) {
            TDSLog.e("ChannelViewModel", "[fetchData]${t.getStackTraceString()}")
            _showLoading.value = false
            onErrorOccurred?.invoke(t)
            telemetryTracker.logEvent(t)
        }
    }
}
