package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * A bubble that failed to send offers a retry.
 */
class BubbleRetryIndicatorPresenterSpecFactory {
    fun create(bubble: MessageBubble): BubbleRetryIndicatorPresenterSpec {
        return BubbleRetryIndicatorPresenterSpec(
            isVisible = bubble.getSendingStatus() == MessageBubble.SendingStatus.FAILED
        )
    }
}
