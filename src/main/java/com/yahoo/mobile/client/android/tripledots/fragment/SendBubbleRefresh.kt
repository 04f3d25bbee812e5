/*
 * Waits one second, then refreshes the remaining message count.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import kotlinx.coroutines.delay

internal suspend fun ChannelFragment.sendBubbleRefresh() {
    delay(1000L)
    refreshRemainingMsgCount(true)
}
