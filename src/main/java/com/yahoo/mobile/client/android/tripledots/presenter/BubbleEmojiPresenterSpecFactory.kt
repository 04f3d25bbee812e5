/*
 * Builds the emoji row spec of one bubble from two feature switches, its sending status and its
 * sender, and keeps nothing between calls.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Reactions and read analytics only belong to sent bubbles. Read analytics are shown to the
 * sender of the message only.
 */
class BubbleEmojiPresenterSpecFactory(
    private val enableEmojiReaction: Boolean,
    private val isReadCountAnalyticsEnabled: Boolean
) {
    fun create(bubble: MessageBubble): BubbleEmojiPresenterSpec {
        val message = bubble.message
        val isSent = bubble.getSendingStatus() == MessageBubble.SendingStatus.SENT
        val showEmoji = enableEmojiReaction && isSent
        val showReadAnalytics = isReadCountAnalyticsEnabled && isSent && bubble.isSentByMe()
        // This is false when the message or its feelings are null, or when every count is zero or
        // below, e.g. {like=0}. The add-emoji indicator can still show in that case.
        val hasFeelings = message?.feelings?.values?.any { it > 0 } == true
        return BubbleEmojiPresenterSpec(
            isVisible = (showEmoji && hasFeelings) || showReadAnalytics,
            showIndicator = showEmoji && bubble.displayAddEmojiIcon,
            showEmoji = showEmoji,
            showReadAnalytics = showReadAnalytics,
            message = message
        )
    }
}
