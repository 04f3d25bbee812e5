/*
 * Shows the total duration of an audio item, taken from the MediaItem's metadata rather than from
 * playback progress, and visible only while audio is not playing. Telemetry hides it on
 * PlayingEvent and VideoErrorEvent and shows it on VideoPreparedEvent and VideoCompletedEvent. The
 * text can be filled before any player exists through preload, and bind later replaces it with the
 * player's current item and leaves the view visible. Text color is applied at construction and
 * after each configuration change.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils

class AudioTotalDurationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), IPlayerControl, IPreloadPlayerControl{
    private val telemetryListener = TelemetryListener {  telemetryEvent ->
        when (telemetryEvent) {
            is PlayingEvent -> {
                setVisibilityTo(GONE)
            }
            is VideoPreparedEvent, is VideoCompletedEvent -> {
                setVisibilityTo(VISIBLE)
            }
            is VideoErrorEvent -> {
                setVisibilityTo(GONE)
            }
        }
    }

    /**
     * This returns null when either the item or its metadata is null; the callers turn that null
     * into an empty string.
     */
    private fun formatDuration(mediaItem: MediaItem<*, *, *, *, *, *>?): String? {
        return mediaItem?.metaData?.let {
            TimeFormatUtil.formatTotalTimeAudio(it.duration.toLong(), context)
        }
    }
    private var boundPlayer: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player
        player?.removeTelemetryListener(telemetryListener)
        // The empty fallback clears any duration left from an earlier item when the new player is
        // null or has no current item.
        setTextTo(formatDuration(player?.currentMediaItem) ?: "")
        player?.addTelemetryListener(telemetryListener)
        // Unlike the other audio views, this one is shown on bind whatever the playback state, and
        // it is hidden only once the next PlayingEvent arrives.
        setVisibilityTo(VISIBLE)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateColorMode()
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // The interface's default preload runs first; the text then reflects the preloaded item
        // until a bind replaces it.
        super.preload(mediaItem)
        setTextTo(formatDuration(mediaItem) ?: "")
    }

    init {
        updateColorMode()
    }

    private fun updateColorMode() {
        ViewUtils.setColorBasedOnMode(this)
    }

    private fun setTextTo(textToSet: String) {
        text = textToSet
    }

    private fun setVisibilityTo(state: Int) {
        visibility = state
    }

}
