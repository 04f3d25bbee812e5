/*
 * Fetches feeling counts only for channels that pass isNtkChannel; any other channel, or a null
 * one, gets an empty list.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.isNtkChannel

/**
 * Get feeling counts of the specified [TDSChannel]
 */
suspend fun ChannelRepository.feelingCountsDeferred(channel: TDSChannel?): List<ChannelFeeling>? =
    if (channel?.isNtkChannel() == true) {
        getChannelFeelingCounts(channelId)
    } else {
        // No request is made in this case.
        listOf()
    }
