/*
 * Wraps an ExoPlayer MediaSource so MNCDefaultPlayer.prepare can unwrap and play it.
 */
package com.yahoo.mobile.client.android.monocle.plugin.video

import com.google.android.exoplayer2.source.MediaSource
import com.yahoo.mobile.client.android.monocle.video.IMNCMediaSource

class MNCDefaultMediaSource(val exoMediaSource: MediaSource) : IMNCMediaSource
