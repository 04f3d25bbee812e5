package com.yahoo.mobile.client.android.tripledots.adapter.listener

import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Events of what every message bubble has: avatar, retry and download buttons, draft edit and
 * remove indicators, the replied message and the analytics entry.
 */
interface CommonBubbleEventListener : BubbleLazyRequestListener {
    fun onAvatarClicked(bubble: MessageBubble)

    fun onBubbleRetryClicked(bubble: MessageBubble)

    fun onBubbleDownloadClicked(bubble: MessageBubble)

    /**
     * @param position the adapter position of the bubble
     */
    fun onDraftEditClicked(bubble: MessageBubble, position: Int)

    fun onDraftRemoveClicked(bubble: MessageBubble, position: Int)

    fun onReplyMessageViewClicked(replyMsgId: String)

    fun onBubbleAnalyticsClicked(bubble: MessageBubble)

    fun onSwipeToReplyMessage(bubble: MessageBubble)

    /**
     * @return true when the long press was handled (e.g. a popup menu was shown)
     */
    fun onBubbleLongClicked(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int): Boolean = false

    /**
     * A touch on the emoji dashboard of the bubble; @return true when it was handled
     */
    fun onBubbleEmojiClicked(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int): Boolean = false
}
