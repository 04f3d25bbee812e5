package com.yahoo.mobile.client.android.monocle.video

/**
 * A media source created by the video module's [IMNCMediaSourceFactory] and played by its player.
 */
interface IMNCMediaSource
