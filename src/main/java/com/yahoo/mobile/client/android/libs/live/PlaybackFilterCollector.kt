/*
 * Filters upstream MediaItems, passing on only browsable ones and only when the player type is
 * REPLAY.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackFilterCollector(
    private val collector: FlowCollector<MediaItem>,
    private val playerType: LiveMediaBrowserManager.PlayerType?
) : FlowCollector<MediaItem> {

    override suspend fun emit(value: MediaItem) {
        val emitValue = when {
            // A null playerType fails the comparison, so a null type or any other type drops every
            // item.
            LiveMediaBrowserManager.PlayerType.REPLAY == playerType && value.isBrowsable -> value
            else -> return
        }

        collector.emit(emitValue)
    }
}
