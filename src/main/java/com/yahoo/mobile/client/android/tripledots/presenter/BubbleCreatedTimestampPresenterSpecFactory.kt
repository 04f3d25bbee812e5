package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

/**
 * Drafts are not sent yet, so they show when they were created instead of a send time.
 */
class BubbleCreatedTimestampPresenterSpecFactory {
    fun create(bubble: MessageBubble): BubbleCreatedTimestampPresenterSpec {
        val createdTime = bubble.message?.createdTime
        val isVisible = createdTime != null &&
            bubble.getSendingStatus() == MessageBubble.SendingStatus.DRAFT
        return BubbleCreatedTimestampPresenterSpec(
            isVisible = isVisible,
            text = createdTime?.toSeconds()?.toTimeText(TDSDateTimeFormat.YMDHM).orEmpty()
        )
    }
}
