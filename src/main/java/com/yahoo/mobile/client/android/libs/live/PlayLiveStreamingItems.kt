package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.PlayerType
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.playAndSeekFromMediaId

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter

/**
 * Each playable item emitted while the type is STREAM restarts the live item at 0. Upstream errors
 * are swallowed and end collection.
 */
internal suspend fun playLiveStreamingItems(
    getItemsFlow: SharedFlow<MediaBrowserCompat.MediaItem>,
    playerType: PlayerType,
    liveId: String
) =
    getItemsFlow.filter { playerType == PlayerType.STREAM && it.isPlayable }
        .catch { it.toString() }
        .collect { playAndSeekFromMediaId("live:${liveId}", 0) }
