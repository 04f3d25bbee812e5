/*
 * Extension that tells whether an action list offers REPLY, checking membership only.
 */
package com.yahoo.mobile.client.android.tripledots.config

internal fun List<MessageActionConfig.Action>.canReply(): Boolean {
    return contains(MessageActionConfig.Action.REPLY)
}
