package com.yahoo.mobile.client.android.tripledots.fragment.repository

/**
 * Check if the peer user is in the client's blacklist
 */
suspend fun ChannelRepository.checkIsInBlacklistDeferred(peerUserId: String) = checkIsInBlacklist(peerUserId)
