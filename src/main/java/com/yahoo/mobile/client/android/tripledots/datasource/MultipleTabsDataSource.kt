/*
 * Builds channel tabs straight from the configured list, with no paging or remote loading.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab
import com.yahoo.mobile.client.android.tripledots.model.LoadChannelTabResult

/**
 * Channel tab data source that supports multiple channel tabs.
 */
internal class MultipleTabsDataSource(
    private val tabConfigs: List<TDSChannelTabConfig>,
) : ChannelTabDataSource() {

    /**
     * pageToken is ignored; every call maps each config through ChannelTab.create and reports
     * success.
     */
    override suspend fun load(pageToken: PageToken?): LoadChannelTabResult {
        val channelTabs = tabConfigs.map { ChannelTab.create(it) }
        return LoadChannelTabResult.Succeed(channelTabs, null)
    }
}
