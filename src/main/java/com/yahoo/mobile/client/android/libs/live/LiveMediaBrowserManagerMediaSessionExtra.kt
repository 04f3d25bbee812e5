package com.yahoo.mobile.client.android.libs.live

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.take

// Whichever comes first, the 5 second timer or a playback state of 1, marks the live event status as 7 once.
internal suspend fun handleMediasessionExtraCallback() {
    merge(
        flow {
            // Fallback: even if playback never reports state 1, the status still changes after
            // 5000 ms.
            delay(TimeUnit.SECONDS.toMillis(5L))
            emit(true)
        },
        LiveMediaBrowserManager.playbackStateFlow
            .distinctUntilChanged()
            .map { playbackState ->
                playbackState == 1
            }
    ).filter { it }
        .take(1)
        .catch { e ->
            e.toString()
        }.collect {
            // With no listener set, the status is left unchanged rather than updated silently.
            LiveMediaBrowserManager.liveMediaBrowserManagerListener?.let { listener ->
                if (LiveMediaBrowserManager.liveMediaBrowserState.liveEventStatus != 7) {
                    // The guard skips a repeat notification when an earlier call already set 7.
                    LiveMediaBrowserManager.liveMediaBrowserState.liveEventStatus = 7
                    listener.onLiveStatusChange(LiveMediaBrowserManager.liveMediaBrowserState.liveEventStatus)
                }
            }
        }
}
