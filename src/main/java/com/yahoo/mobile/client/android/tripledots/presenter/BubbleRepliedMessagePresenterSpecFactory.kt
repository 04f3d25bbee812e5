package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * A bubble shows the message it replies to when replies are enabled and the replied message is
 * known; until then the spec asks for it.
 */
internal class BubbleRepliedMessagePresenterSpecFactory(private val enableReplyMessage: Boolean) {
    fun create(bubble: MessageBubble): BubbleRepliedMessagePresenterSpec {
        val isReply = enableReplyMessage && bubble.message?.replyMsgId != null
        val uiSpec = bubble.replyMessageViewUiSpec
        return BubbleRepliedMessagePresenterSpec(
            isVisible = isReply && uiSpec?.isValid() == true,
            needRequestReplySpec = isReply && uiSpec == null,
            uiSpec = uiSpec,
            isSentByMe = bubble.isSentByMe()
        )
    }
}
