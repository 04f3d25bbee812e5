package com.yahoo.mobile.client.android.tripledots.utils

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Layout helpers for lists of message bubbles outside a channel's message data source.
 */
object MessageBubbleUtils {

    /**
     * Groups [bubbles] into sessions as a channel of [channelType] shows them, first to last;
     * each bubble learns the timestamp shown last above it.
     */
    fun setupSessionPositions(bubbles: List<MessageBubble>, channelType: TDSChannelType) {
        var prevShownTimestamp: Long? = null
        bubbles.forEachIndexed { index, bubble ->
            bubble.setupSessionPosition(
                previousBubble = bubbles.getOrNull(index - 1),
                nextBubble = bubbles.getOrNull(index + 1),
                channelType = channelType,
                prevShownTimestamp = prevShownTimestamp
            )?.let { prevShownTimestamp = it }
        }
    }
}
