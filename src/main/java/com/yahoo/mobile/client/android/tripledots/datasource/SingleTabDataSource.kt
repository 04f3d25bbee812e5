package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab
import com.yahoo.mobile.client.android.tripledots.model.LoadChannelTabResult

/**
 * Channel tab data source of a pager that shows one channel only.
 */
internal class SingleTabDataSource(
    private val tabConfig: TDSChannelTabConfig,
) : ChannelTabDataSource() {

    /**
     * pageToken is ignored; every call builds the one tab again, and there is no next page.
     */
    override suspend fun load(pageToken: PageToken?): LoadChannelTabResult =
        LoadChannelTabResult.Succeed(listOf(ChannelTab.create(tabConfig)), null)
}
