package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.model.LoadChannelTabResult

/**
 * Where the tabs of a channel pager come from, page by page.
 */
abstract class ChannelTabDataSource {
    /**
     * Loads the page of tabs at [pageToken]; null loads the first page.
     */
    abstract suspend fun load(pageToken: PageToken?): LoadChannelTabResult
}
