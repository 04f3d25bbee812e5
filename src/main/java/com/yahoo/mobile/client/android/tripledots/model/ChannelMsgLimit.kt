package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How many messages the current user may send in an activity channel: [limit] in all, of which
 * [currentMsgCount] are sent. A negative limit means there is no limit.
 */
@Parcelize
data class ChannelMsgLimit(
    val limit: Int,
    val currentMsgCount: Int
) : Parcelable

fun ChannelMsgLimit.isNoLimit(): Boolean = limit < 0

/**
 * The messages the user may still send; never below 0.
 */
fun ChannelMsgLimit.remainingMsgCount(): Int = (limit - currentMsgCount).coerceAtLeast(0)
