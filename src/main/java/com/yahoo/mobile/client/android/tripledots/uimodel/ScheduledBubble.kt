/*
 * Wraps a scheduled message as a pending bubble: two bubbles are the same item when their message
 * ids match, and the same contents only while neither is dirty.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubble
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

class ScheduledBubble internal constructor(
    val message: ScheduledMessage,
    var isDirty: Boolean = false
) : PendingBubble {

    override fun areContentsTheSame(newItem: PendingBubble): Boolean {
        if (newItem !is ScheduledBubble) {
            return false
        }
        // Message content is never compared; a dirty flag on either side alone reports a change.
        return !isDirty && !newItem.isDirty
    }

    override fun areItemsTheSame(newItem: PendingBubble): Boolean {
        if (newItem !is ScheduledBubble) {
            return false
        }
        return message.messageId == newItem.message.messageId
    }

    fun messages(): List<TDSMessage> = message.messages
    fun timeToSend() = message.timeToSend
}
