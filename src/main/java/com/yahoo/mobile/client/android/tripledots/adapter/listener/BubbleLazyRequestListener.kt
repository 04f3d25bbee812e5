package com.yahoo.mobile.client.android.tripledots.adapter.listener

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Asked by a bubble for what it shows but was not loaded with the message: the sender's
 * profile, the replied message and the message's extra data (order, campaign). The answers come
 * back through the list's data.
 */
interface BubbleLazyRequestListener {
    fun requestUserInfo(bubble: MessageBubble)

    fun requestReplySpec(bubble: MessageBubble)

    fun requestExtra(bubble: MessageBubble)
}
