package com.yahoo.mobile.client.android.tripledots.delegation.channel

/**
 * Opens the one-to-one IM chat with [peerUserId] (e.g. the creator of a channel), with no message
 * attached.
 */
fun TDSChannelActionDelegate.openImChat(peerUserId: String) = showSingleTypeChannel(peerUserId, null)
