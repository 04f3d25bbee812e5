package com.yahoo.mobile.client.android.libs.live

import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import kotlinx.coroutines.flow.catch

private const val UPDATE_DURATION = 1000L

/**
 * Register playback interval update job
 *
 * Periodically update playback position and progress to listener
 */
internal suspend fun registerPlaybackIntervalUpdateJob() =
    tickerFlow(UPDATE_DURATION)
        .catch { e -> e.printStackTrace() }
        .collect {
            val replayInfo = LiveMediaBrowserManager.liveMediaBrowserState
                    .replayInfo
            val vodIndex = replayInfo.currentIndex
            val vodList = replayInfo.vodIdStartPair ?: listOf()
            // Without a player control only this tick is skipped; return@collect leaves the
            // lambda, so the ticker keeps running.
            val playerControl = LiveMediaBrowserManager.playerControl ?: return@collect

            // The bounds check guards the list lookup; a null pair list becomes empty, so no
            // update is sent.
            if (vodList.size > vodIndex && vodIndex >= 0) {
                val vodStartTime = vodList[vodIndex].second.toInt()
                // Seconds: player milliseconds plus the vod's start offset, e.g. 65000 ms from
                // start 120 gives 185.
                replayInfo.currentPosition = ((playerControl.currentPosition / 1000) + vodStartTime)
                val totalDuration = replayInfo.totalDuration.toInt()
                // Buffered end over total: start 100, 200000 ms duration, 50% buffered gives 200,
                // over 400 total gives 0.5.
                val progress = ((vodStartTime + ((playerControl.duration / 1000)
                        * (playerControl.bufferPercentage.toFloat().div(100)))).toFloat() / totalDuration)

                LiveMediaBrowserManager.liveMediaBrowserManagerListener?.run {
                    onVideoPlaybackValueChanged(
                            replayInfo.currentPosition,
                            totalDuration,
                            progress.toInt())
                }
            }
        }
