@file:JvmName("TDSMessageRecall")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSConst
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId

/**
 * Whether [message] was recalled by a bot (a user id like "yahoo-...-logbot").
 */
fun isRecalledByBot(message: TDSMessage): Boolean {
    val recallBy = message.recallStatus?.recallBy ?: return false
    return Regex(TDSConst.BOT_REGEX).containsMatchIn(recallBy)
}

/**
 * Whether [message] was recalled by one of [admins] other than its sender.
 */
fun isRecalledByAdmin(message: TDSMessage, admins: List<TDSChannel.Member>?): Boolean {
    val recallBy = message.recallStatus?.recallBy ?: return false
    if (recallBy.isSameUserId(message.sender)) return false
    return admins.orEmpty().any { it.userId.isSameUserId(recallBy) }
}
