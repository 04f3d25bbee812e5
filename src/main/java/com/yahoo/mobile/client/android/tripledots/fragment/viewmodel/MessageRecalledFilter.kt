/*
 * Matches a bubble whose message is the recalled one or a reply to it, so it can be used as a
 * predicate over message bubbles.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

internal class MessageRecalledFilter(
    private val recallMessageId: String
) : (MessageBubble) -> Boolean {

    override fun invoke(bubble: MessageBubble): Boolean {
        // filter message itself
        val originMsgId = bubble.message?.messageId
        if (originMsgId == recallMessageId) {
            return true
        }
        // filter message reply to
        val replyMsgId = bubble.message?.replyMsgId
        // A bubble with a null message gives null ids, and these never equal the non-null recall
        // id.
        return replyMsgId == recallMessageId
    }
}
