/*
 * Looks up the channel creator's user info; a null channel or creator id yields null without any
 * lookup.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.UserInfo

/**
 * Get user info of the channel creator
 */
suspend fun ChannelRepository.creatorUserInfoDeferred(channel: TDSChannel?): UserInfo? =
    channel?.creatorId?.let {
        getUserInfo(it)
    }
