/*
 * Handles the bubble list's finished submit in order: plays the feeling animation, waits 300 ms,
 * lets the auto-scroll helper take its pending target, starts the last video, then handles a
 * pending topic refresh.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.ui.ScrollTarget

import kotlinx.coroutines.delay

private const val TAG = "ChannelFragment"
private const val AUTO_SCROLL_HELPER_CONSUME_SCROLL_TARGET_DELAY_TIME = 300L

internal suspend fun ChannelFragment.afterBubbleListSubmitted() {
    TDSLog.i(TAG, "BubbleListAdapter submitList() has done!")

    playFeelingBubbleAnimation()

    delay(AUTO_SCROLL_HELPER_CONSUME_SCROLL_TARGET_DELAY_TIME)
    viewModel.autoScrollHelper.consumeNextScrollTarget()

    autoPlayManager?.playVideoAtLast()

    // The flag is cleared before scrolling, so one refresh gives only one bottom scroll.
    if (spec.isTopicPreViewMode && handleTopicRefreshing) {
        handleTopicRefreshing = false
        viewModel.autoScrollHelper.scrollTo(ScrollTarget.Bottom)
    }
}
