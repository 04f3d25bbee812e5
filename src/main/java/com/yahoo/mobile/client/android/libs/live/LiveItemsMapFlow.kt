/*
 * Wraps a MediaItem flow so that collecting it collects the upstream through a new
 * LiveItemsMapCollector. Each upstream item becomes at most one emitted list of subscribed items.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LiveItemsMapFlow(
    private val flow: Flow<MediaItem>,
    private val client: PrivobexBrowseClient,
    private val liveId: String
) : Flow<List<MediaItem>> {

    override suspend fun collect(collector: FlowCollector<List<MediaItem>>) {
        flow.collect(
            LiveItemsMapCollector(
                collector,
                client,
                liveId
            )
        )
    }
}
