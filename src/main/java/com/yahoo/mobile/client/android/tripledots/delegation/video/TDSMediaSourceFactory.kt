/*
 * Builds a TDSMediaSource for a video URL, which TDSPlayer.prepare then consumes.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.content.Context

interface TDSMediaSourceFactory {

    fun create(context: Context, videoUrl: String): TDSMediaSource
}
