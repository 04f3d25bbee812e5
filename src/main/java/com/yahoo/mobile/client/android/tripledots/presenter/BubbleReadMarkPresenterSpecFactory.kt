package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * The read mark sits beside my own sent bubbles that the peer has read.
 */
class BubbleReadMarkPresenterSpecFactory {
    fun create(bubble: MessageBubble): BubbleReadMarkPresenterSpec {
        return BubbleReadMarkPresenterSpec(
            isVisible = bubble.config.showReadIndicator &&
                bubble.displayReadMark &&
                bubble.isSentByMe() &&
                bubble.getSendingStatus() == MessageBubble.SendingStatus.SENT
        )
    }
}
