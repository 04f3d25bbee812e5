/*
 * Gives the channel of a Channel row, or throws IllegalStateException for any other row or a null
 * channel.
 */
@file:JvmName("ChannelListItemKt")

package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

fun ChannelListItem.requireChannel(): TDSChannel {
    return (this as? ChannelListItem.Channel)?.channel ?: throw IllegalStateException("channel is null")
}
