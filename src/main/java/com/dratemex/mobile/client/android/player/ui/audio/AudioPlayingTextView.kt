/*
 * Shows a label that switches between a listen prompt and a playing message according to telemetry
 * events from the bound player. It recolors itself on creation and on each configuration change.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils

/**
 * Displays Audio playing status.
 */
class AudioPlayingTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), IPlayerControl {

    /**
     * Runs before the properties below are initialized; it only touches text and color, so the
     * view starts on the listen prompt.
     */
    init {
        updateColorMode()

        setTextTo(R.string.listen_text)
    }

    private var boundPlayer: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        // The listener leaves the previously bound player; remove then add avoids a duplicate
        // listener when the same player is bound again.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        // Kept so the next bind can detach from it; binding null detaches and leaves no player.
        boundPlayer = player
        player?.removeTelemetryListener(telemetryListener)
        player?.addTelemetryListener(telemetryListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the mode-based color so it is computed again for the new configuration.
        updateColorMode()
    }

    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            // Pause and completion both return to the listen prompt; any other event leaves the
            // text as it is.
            when (event) {
                is PlayingEvent -> {
                    setTextTo(R.string.playing_text)
                }
                is PauseRequestedEvent, is VideoCompletedEvent -> {
                    setTextTo(R.string.listen_text)
                }
            }
        }
    }

    private fun updateColorMode() {
        ViewUtils.setColorBasedOnMode(this)
    }

    private fun setTextTo(@StringRes updatedText: Int) {
        setText(updatedText)
    }
}
