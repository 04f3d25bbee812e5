/*
 * Fetches read-count info for newly loaded message bubbles through the view model. Any failure is
 * reported to the log, the optional error callback and telemetry instead of being thrown.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

internal suspend fun loadMessageReadCounts(
    viewModel: ChannelViewModel,
    newMessages: List<MessageBubble>
) {
    try {
        viewModel.fetchMessageReadCountInfoIfNeeded(newMessages)
    } catch (throwable: Throwable) {
        TDSLog.e("ChannelViewModel", "[onLoadMoreCompleted]${throwable.getStackTraceString()}")
        viewModel.onErrorOccurred?.invoke(throwable)
        viewModel.telemetryTracker.logEvent(throwable)
    } finally {
        // This runs on success, failure and cancellation alike, so the loading flag is cleared in
        // every case.
        viewModel._messageReadCountLoading.value = false
    }
}
