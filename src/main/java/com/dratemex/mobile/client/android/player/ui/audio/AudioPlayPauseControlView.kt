/*
 * Audio play/pause control that swaps in audio drawables and drives its icon from player telemetry
 * rather than from its own clicks. Binding moves one listener from the previously bound player to
 * the new one. A PlayingEvent calls showPausedIcon, while pause requests and video completion call
 * showPlayIcon.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import com.dratemex.mobile.client.android.player.ui.R

class AudioPlayPauseControlView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : PlayPauseControlView(context, attrs) {

    init {
        setPlayResId(R.drawable.ic_audio_play)
        setPauseResId(R.drawable.ic_audio_pause)
        // Starts on the play icon until a playing event arrives.
        showPlayIcon()
    }

    private var boundPlayer: VDMSPlayer? = null

    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when(event) {
                is PlayingEvent -> showPausedIcon()
                is PauseRequestedEvent, is VideoCompletedEvent -> showPlayIcon()
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        super.bind(player)
        // Detaching before reassigning stops a replaced player from still changing this view's
        // icon.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player
        // Removing before adding keeps a rebind to the same player from registering the listener
        // twice.
        player?.removeTelemetryListener(telemetryListener)
        player?.addTelemetryListener(telemetryListener)
    }
}
