/*
 * Cancels a lottery event. It fetches the cancel reasons, lets the user pick one through the popup
 * listener, sends the cancellation, and then refreshes the visible bubbles for that event.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import java.util.concurrent.CancellationException

internal suspend fun cancelEventCoroutine(
    fragment: ChannelFragment,
    popupEventListener: MessageBubblePopupEventListener,
    eventId: String
) {
    runCatching {
        // A null reason list returns from the whole function, because runCatching is inline, so
        // nothing is cancelled or reported.
        val cancelReasons = fragment.viewModel.getCancelReasons() ?: return
        val reason = popupEventListener.pickLotteryCancelReason(cancelReasons)
        fragment.viewModel.cancelLotteryEvent(eventId, reason)
        // The first parameter keeps its default value
        fragment.viewModel.updateCurrentVisibleBubbles {
            ChannelFragmentEventIdFilter(eventId).invoke(it)
        }
    }.onFailure {
        // Cancellation is neither logged nor shown to the user, while every other failure goes to
        // telemetry and to the fragment's error handler.
        if (it !is CancellationException) {
            fragment.telemetryTracker.logEvent(it)
            fragment.onErrorOccurred(it)
        }
    }
}
