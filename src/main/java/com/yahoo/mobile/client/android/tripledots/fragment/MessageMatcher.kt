/*
 * Matches a bubble by message content. A bubble with no message matches only when the target's
 * content is null too.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

internal class MessageMatcher(private val message: TDSMessage) : (MessageBubble) -> Boolean {
    override fun invoke(t: MessageBubble): Boolean {
        return t.message?.content == message.content
    }
}
