/*
 * Wraps a MediaItem flow so each collection routes upstream items through a new
 * PlaybackFilterCollector, so downstream sees only browsable items in REPLAY mode.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackFilterFlow(
    private val flow: Flow<MediaItem>,
    private val playerType: LiveMediaBrowserManager.PlayerType?
) : Flow<MediaItem> {

    override suspend fun collect(collector: FlowCollector<MediaItem>) {
        flow.collect(
            PlaybackFilterCollector(
                collector,
                playerType,
            )
        )
    }
}
