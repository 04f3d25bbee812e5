/*
 * Shows the remaining playback time of an audio item as text, built on PlayTimeControlView. The
 * view is hidden at construction and on every bind, appears on a PlayingEvent and hides again on
 * VideoCompletedEvent, while each VideoProgressEvent passes position and duration to the
 * overridden setPlaybackText. Its text color comes from ViewUtils, applied at construction and
 * again after each configuration change.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils

class AudioRemainingTimeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): PlayTimeControlView(context, attrs) {
    init {
        updateColorMode()
        visibility = View.GONE
    }

    private val telemetryListener = TelemetryListener { telemetryEvent ->
        when (telemetryEvent) {
            is PlayingEvent -> {
                setVisibilityTo(View.VISIBLE)
            }
            is VideoProgressEvent -> {
                // Each progress event rewrites the text through the override below, so the shown
                // value updates at the rate progress events arrive.
                setPlaybackText(telemetryEvent.currentPositionMs, telemetryEvent.durationMs)
            }
            is VideoCompletedEvent -> {
                setVisibilityTo(View.GONE)
            }
        }
    }

    private var boundPlayer: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        // The superclass binding runs first, then this view's own listener is moved from the
        // previously bound player without creating duplicates.
        super.bind(player)
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player
        player?.removeTelemetryListener(telemetryListener)
        // The view is hidden on every bind, so a newly bound player shows no time until it reports
        // a PlayingEvent.
        setVisibilityTo(View.GONE)
        player?.addTelemetryListener(telemetryListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The color is reapplied here because a configuration change can alter the mode that
        // ViewUtils bases the color on.
        updateColorMode()
    }

    private fun updateColorMode() {
        ViewUtils.setColorBasedOnMode(this)
    }


    private fun setVisibilityTo(state: Int) {
        this.visibility = state
    }

    /**
     * This override replaces PlayTimeControlView's text with the remaining-time form, formatted
     * from both the position and the duration.
     */
    override fun setPlaybackText(currentPositionMs: Long, durationMs: Long) {
        this.text = TimeFormatUtil.formatRemainingTimeAudio(currentPositionMs, durationMs)
    }
}
