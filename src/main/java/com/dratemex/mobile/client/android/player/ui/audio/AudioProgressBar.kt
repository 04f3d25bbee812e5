/*
 * Tracks a bound VDMSPlayer's playback as a ProgressBar driven only by telemetry events: the bar
 * stays hidden until a PlayingEvent, hides again on VideoCompletedEvent, and on each
 * VideoProgressEvent resizes itself by remaining time, then sets progress to position over
 * duration. Binding moves the listener off the prior player, hides the bar, seeds progress from
 * the player's current position and duration, and only then attaches the listener.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.DimenRes
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.R
import java.util.concurrent.TimeUnit

open class AudioProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs), IPlayerControl {
    /**
     * Both widths are read once at construction as pixel sizes truncated to Int; the wide one is
     * used while more than ten whole minutes remain.
     */
    @DimenRes private val wideWidth = resources.getDimension(R.dimen.progress_bar_width_gte_10_mins).toInt()
    @DimenRes private val narrowWidth = resources.getDimension(R.dimen.progress_bar_width_lte_10_mins).toInt()
    private val telemetryListener =
        TelemetryListener { telemetryEvent ->
            when(telemetryEvent) {
                is PlayingEvent -> {
                    setVisibilityTo(View.VISIBLE)
                }
                is VideoCompletedEvent -> {
                    setVisibilityTo(View.GONE)
                }
                is VideoProgressEvent -> {
                    // Remaining time is duration minus position; for example, 900000 − 60000 =
                    // 840000 ms, which is 14 minutes, so the wide width is chosen.
                    setWidthBasedOnRemainingTime(telemetryEvent.durationMs - telemetryEvent.currentPositionMs)
                    updateProgress(telemetryEvent.currentPositionMs, telemetryEvent.durationMs)
                }
            }
        }

    private fun updateProgress(playTime: Long, maxTime: Long) {
        // With nothing loaded, both values are zero, so the bar shows empty with a max of 1 rather
        // than a max of 0.
        if (playTime == 0L && maxTime == 0L) {
            setProgressAndMax(0, 1)
        } else {
            setProgressAndMax(playTime.toInt(), maxTime.toInt())
        }
    }

    private fun setProgressAndMax(progress: Int, max: Int) {
        // Max is set before progress because ProgressBar clamps progress to the current max, so a
        // new, larger position could otherwise be clipped against the old max.
        this.max = max
        this.progress = progress
    }

    private fun setWidthBasedOnRemainingTime(remainingTimeMs: Long) {
        // toMinutes truncates, so 10:59 remaining (659000 ms) counts as 10 and stays narrow; the
        // wide width starts at 660000 ms.
        when (TimeUnit.MILLISECONDS.toMinutes(remainingTimeMs) > 10) {
            true -> setWidthTo(wideWidth)
            false -> setWidthTo(narrowWidth)
        }
    }

    private fun setWidthTo(newWidth: Int) {
        // This needs existing layout params, which the view has once placed in a layout;
        // reassigning them is what makes the view lay out again at the new width.
        layoutParams.also {
            it.width = newWidth
            layoutParams = it
        }
    }

    init {
        // The bar is hidden until the bound player reports a PlayingEvent.
        setVisibilityTo(View.GONE)
    }

    private var boundPlayer: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        // The listener leaves the previously bound player, and is removed before it is added, so
        // rebinding the same player never registers it twice.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player
        player?.removeTelemetryListener(telemetryListener)
        setVisibilityTo(View.GONE)
        // Progress is seeded immediately so the bar is correct before the first progress event,
        // but the width only changes once a VideoProgressEvent arrives.
        player?.let{
            updateProgress(it.currentPositionMs,it.durationMs)
        }
        player?.addTelemetryListener(telemetryListener)
    }

    private fun setVisibilityTo(state: Int) {
        this.visibility = state
    }
}
