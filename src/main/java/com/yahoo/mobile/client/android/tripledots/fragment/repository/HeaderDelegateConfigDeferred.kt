package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig

/**
 * Get header delegate config
 */
suspend fun ChannelRepository.headerDelegateConfigDeferred(): TDSChannelHeaderDelegateConfig =
    getChannelHeaderDelegateConfig()
