package com.yahoo.mobile.client.android.tripledots.config

/**
 * Supplied by the host app: builds the tab config of a channel once its id is known.
 */
interface TDSChannelTabConfigFactory {
    fun create(channelId: String): TDSChannelTabConfig
}
