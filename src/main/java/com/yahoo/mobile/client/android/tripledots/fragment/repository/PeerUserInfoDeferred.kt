package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.model.UserInfo

/**
 * Get user info of the peer user
 */
suspend fun ChannelRepository.peerUserInfoDeferred(peerUserId: String): UserInfo? =
    getUserInfo(peerUserId)
