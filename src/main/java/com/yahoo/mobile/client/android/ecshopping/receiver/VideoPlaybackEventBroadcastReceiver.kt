/*
 * Turns local video player broadcasts into timed tracking events. registerLocalBroadcastReceiver
 * registers one receiver instance with LocalBroadcastManager for the play, pause and end actions
 * and returns it. A play starts a coroutine that logs "item_video_time" at 5, 10, 15 and 60
 * seconds of uninterrupted playback. A pause cancels the coroutine, and an end first logs "end" if
 * a job is held. The job field is the only state, and it is shared across broadcasts on the same
 * instance.
 */
package com.yahoo.mobile.client.android.ecshopping.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPlaybackEventBroadcastReceiver : BroadcastReceiver() {

    companion object {

        const val ACTION_VIDEO_PLAYER_PLAY = "ACTION_VIDEO_PLAYER_PLAY"
        const val ACTION_VIDEO_PLAYER_PAUSE = "ACTION_VIDEO_PLAYER_PAUSE"
        const val ACTION_VIDEO_PLAYER_END = "ACTION_VIDEO_PLAYER_END"

        /**
         * The same receiver is registered three times, each IntentFilter matching one action.
         */
        fun registerLocalBroadcastReceiver(context: Context): BroadcastReceiver =
            VideoPlaybackEventBroadcastReceiver().also {
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(
                        it,
                        IntentFilter(ACTION_VIDEO_PLAYER_PLAY)
                    )
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(
                        it,
                        IntentFilter(ACTION_VIDEO_PLAYER_PAUSE)
                    )
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(
                        it,
                        IntentFilter(ACTION_VIDEO_PLAYER_END)
                    )
            }
    }

    private var job: Job? = null

    private fun startVideoTimeInstrumentations() {
        // Cancelling first means a repeated play restarts the timers from zero instead of running
        // two sequences.
        stopVideoTimeInstrumentations()
        // Only the job is kept, and cancelling it is the only way to stop the sequence.
        job = MainScope().launch(Dispatchers.Default) {
            // The delays add up, so the marks land 5, 10, 15 and 60 (15 + 45) seconds after play.
            delay(5 * 1000)
            YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName("5"))
            delay(5 * 1000)
            YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName("10"))
            delay(5 * 1000)
            YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName("15"))
            delay(45 * 1000)
            YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName("60"))
        }
    }

    private fun stopVideoTimeInstrumentations() {
        job?.run {
            if (this.isActive) {
                job?.cancel()
            }
        }
        // Nulling the job is what stops a later end from logging "end" after a pause.
        job = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents without an action are dropped.
        when (intent.action ?: return) {
            ACTION_VIDEO_PLAYER_PLAY -> startVideoTimeInstrumentations()
            ACTION_VIDEO_PLAYER_END -> {
                // A job stays referenced after its sequence completes, so "end" is logged whenever
                // a play came with no pause or end since, even past the 60-second mark.
                job?.run {
                    YI13NTracker.logEvent("item_video_time", ECFlurryParams().linkName("end"))
                }
                stopVideoTimeInstrumentations()
            }
            ACTION_VIDEO_PLAYER_PAUSE -> stopVideoTimeInstrumentations()
            else -> {
            }
        }
    }
}
