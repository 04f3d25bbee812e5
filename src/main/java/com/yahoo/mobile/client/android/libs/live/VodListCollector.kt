/*
 * Takes each emitted VOD list, publishes it to shared state and the listener, then builds replay
 * offsets and starts playing the first item from zero.
 */
package com.yahoo.mobile.client.android.libs.live

import android.media.MediaMetadata
import android.support.v4.media.MediaBrowserCompat
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.liveMediaBrowserManagerListener
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.liveMediaBrowserState
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.playAndSeekFromMediaId
import java.util.Collections

import kotlinx.coroutines.flow.FlowCollector

internal object VodListCollector : FlowCollector<List<MediaBrowserCompat.MediaItem>> {
    override suspend fun emit(value: List<MediaBrowserCompat.MediaItem>) {
        liveMediaBrowserState.mediaItems = Collections.unmodifiableList(value)
        liveMediaBrowserManagerListener?.onGetVods(value)
        // An empty list is stored and reported, but replayInfo is left unchanged and nothing
        // plays.
        if (value.isEmpty()) return

        val replayInfo = liveMediaBrowserState.replayInfo
        replayInfo.vodIdStartPair = ArrayList()
        // Pairs each VOD id with its start offset (in seconds) in the combined replay.
        var duration = 0L
        value.forEach { item ->
            val itemInfo =
                Pair(item.description.mediaId, duration)
            // Milliseconds become whole seconds, and a missing duration counts as 0. For example,
            // 90500 ms and 30000 ms give (a,0) and (b,90), for a total of 120.
            duration += (item.description.extras?.getLong(MediaMetadata.METADATA_KEY_DURATION)
                ?: 0) / 1000
            replayInfo.vodIdStartPair?.add(itemInfo)
        }
        replayInfo.totalDuration = duration
        replayInfo.currentIndex = 0
        // Always starts with the first VOD at offset 0, which matches the currentIndex of 0.
        playAndSeekFromMediaId(
            replayInfo.vodIdStartPair!!.get(0)!!.first,
            0
        )
    }
}
