package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch

internal suspend fun playLiveStreamingBlock(
    getItemsFlow: SharedFlow<MediaItem>,
    playerType: LiveMediaBrowserManager.PlayerType,
    client: PrivobexBrowseClient,
    liveId: String
) {
    // The filter runs before the map, so subscribe is only called for browsable REPLAY items.
    val playbackIntervalFlow = getItemsFlow
        .let {
            PlaybackFilterFlow(
                it,
                playerType,
            )
        }
        .let { LiveItemsMapFlow(it, client, liveId) }
        .catch(::playLiveStreamingErrorHandler)
    
    // A SharedFlow never completes, so this suspends until cancelled or until an error reaches
    // catch.
    playbackIntervalFlow.collect(LiveItemsNoOpCollector)
}
