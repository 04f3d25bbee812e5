/*
 * Builds the spec for the time under a bubble from its send time, its session position and its
 * sending status.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

/**
 * The time under a bubble, shown where its session position allows it and once it is sent.
 */
class BubbleTimestampPresenterSpecFactory {
    fun create(bubble: MessageBubble): BubbleTimestampPresenterSpec {
        val sendTime = bubble.message?.sendTime
        val isVisible = sendTime != null &&
            bubble.sessionPosition.canShowTimestamp &&
            bubble.getSendingStatus() == MessageBubble.SendingStatus.SENT
        // The text is formatted whenever a send time exists, even when hidden, so an unsent bubble
        // still carries its time. With no send time the text is empty.
        return BubbleTimestampPresenterSpec(
            isVisible = isVisible,
            text = sendTime?.toSeconds()?.toTimeText(TDSDateTimeFormat.HM).orEmpty()
        )
    }
}
