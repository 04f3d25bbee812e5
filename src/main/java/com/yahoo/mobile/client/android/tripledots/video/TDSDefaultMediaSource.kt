/*
 * Wraps an ExoPlayer MediaSource so it can be passed around as a TDSMediaSource.
 */
package com.yahoo.mobile.client.android.tripledots.video

import com.google.android.exoplayer2.source.MediaSource
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSMediaSource

class TDSDefaultMediaSource(val exoMediaSource: MediaSource) : TDSMediaSource
