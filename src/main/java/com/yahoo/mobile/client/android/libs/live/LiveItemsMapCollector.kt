/*
 * Turns each upstream MediaItem into a fresh list from client.subscribe and forwards that list
 * downstream.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.FlowCollector

internal class LiveItemsMapCollector(
    private val collector: FlowCollector<List<MediaItem>>,
    private val client: PrivobexBrowseClient,
    private val liveId: String
) : FlowCollector<MediaItem> {
    
    override suspend fun emit(value: MediaItem) {
        val items = when {
            // The incoming item's contents are never read; when no request is being processed, the
            // item is dropped and nothing is emitted.
            LiveMediaBrowserManager.isProcessingRequest() -> client.subscribe("live:$liveId")
            else -> return
        }
        
        collector.emit(items)
    }
}
