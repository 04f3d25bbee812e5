/*
 * Forwards the integer state code of a PlaybackStateCompat to the manager's shared
 * playbackStateFlow.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.session.PlaybackStateCompat
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.playbackStateFlow

internal suspend fun emitPlaybackState(state: PlaybackStateCompat) =
    playbackStateFlow.emit(state.state)
