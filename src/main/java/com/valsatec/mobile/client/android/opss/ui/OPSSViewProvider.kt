/*
 * Shows live playback debug data in an overlay, fed by telemetry from the player it is attached to
 * as a listener. enable must run first, since it creates the overlay that nearly every other
 * member reads. onEvent rewrites the session text on each event, appends ad-related lines, and for
 * progress events stores the bitrate and buffer fields and posts a message. The main-looper
 * handler later renders those fields. onInitialValues stores the media item and schedules its
 * text, and onHide, onRelease and onPlayComplete drop any queued messages before the overlay is
 * suppressed or dismissed.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.dratemex.mobile.client.android.analytics.events.player.OPSSAdsDebugEvent
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.valsatec.mobile.client.android.opss.OPSSInfoType
import com.valsatec.mobile.client.android.opss.util.BitrateHelper
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import java.util.concurrent.TimeUnit

class OPSSViewProvider: OPSSView, VDMSPlayerListener {
    /**
     * Assigned only in enable; touching it before enable throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var opssOverlay: OPSSViewOverlay
    /**
     * Assigned in onInitialValues and read when the DELAYED message is handled, so that message
     * must not run before onInitialValues.
     */
    private lateinit var mediaItem: MediaItem<*,*,*,*,*,*>
    private var currentBitrate: Long = 0
    private var indicatedBitrate: Long = 0
    private var bufferDuration: Long = 0

    /**
     * Runs on the main thread so overlay views are changed on the UI thread; it reads the fields
     * when the message is handled, so several queued CONTINUOUS messages all show the latest
     * values.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UpdateType.CONTINUOUS.type -> {

                    val currentBitrateText = formatBitrate(currentBitrate)
                    val indicatedBitrateText = formatBitrate(indicatedBitrate)
                    // The buffer value is truncated from milliseconds to whole seconds, e.g. 2500
                    // shows as 2.
                    val textContent = """
                        CurrentBitrate: $currentBitrateText
                        IndicatedBitrate: $indicatedBitrateText
                        BufferDuration: ${TimeUnit.MILLISECONDS.toSeconds(bufferDuration)}
                    """.trimIndent()

                    opssOverlay.setCurrentBitrateText(textContent)

                }
                UpdateType.DELAYED.type -> {
                    updateMediaText()
                }
                else -> {} // do nothing
            }
        }
    }

    /**
     * Given a map of [infoMap], convert to a newline delimited string of format:
     *      Key   : Value
     * @return a string containing the formatted strings
     */
    private fun formatInfo(infoMap: Map<String, Any>): String {
        val stringToDisplay = StringBuilder()

        // Lines follow the map's iteration order and each one ends with a newline, the last
        // included; an empty map gives an empty string.
        for ((key, value) in infoMap) {
            stringToDisplay.append(key)
                .append(" : ")
                .append(value)
                .append("\n")
        }

        return stringToDisplay.toString()
    }

    /**
     * The type values are used as Message.what codes for the handler.
     */
    enum class UpdateType(val type: Int) {
        CONTINUOUS(1001),
        SINGLE(2002),
        DELAYED(3003)
    }

    /**
     * Clearing the queue keeps a late message from writing to an overlay that was just hidden or
     * dismissed.
     */
    private fun cancelPendingUpdates() {
        handler.removeMessages(UpdateType.CONTINUOUS.type)
        handler.removeMessages(UpdateType.DELAYED.type)
        handler.removeMessages(UpdateType.SINGLE.type)
    }

    override fun onEvent(event: TelemetryEvent) {
        val type = TelemetryEventType.fromString(event.type())
        val currentEvent = event.type()
        val videoSession = event.videoSession.videoSessionId
        val currentPositionMs = event.videoSession.currentPositionMs
        val durationWatchedSecs = event.videoSession.durationWatchedSecs
        // Rebuilt for every event, whatever its type, so the overlay shows the most recent event.
        val videoSessionReadout = ("CurrentEvent : $currentEvent\n"
                + "VideoSession : $videoSession\n"
                + "CurrentPositionMs : $currentPositionMs\n"
                + "DurationWatchedSecs : $durationWatchedSecs\n"
                + "LoadTimeStartMs : ${event.videoSession.loadTimeStartMs}\n")
        opssOverlay.setSessionConfigText(videoSessionReadout)

        // Only the stored fields change here; the text itself is built later by the handler.
        if (type == TelemetryEventType.VIDEO_PROGRESS) {
            val progressEvent = event as VideoProgressEvent
            indicatedBitrate = progressEvent.indicatedBitrateBps
            currentBitrate = progressEvent.estimatedBitrateBps
            bufferDuration = progressEvent.bufferedDurationMs
            handler.sendEmptyMessage(UpdateType.CONTINUOUS.type)
        }
        // OM events append their full toString, ads events append only their name, and other OPSS
        // events add nothing.
        if(type == TelemetryEventType.OPSS) {
            if(event is OPSSDebugEventOM) {
                val eventString = event.toString()
                opssOverlay.appendAdSessionText(eventString)
            } else if(event is OPSSAdsDebugEvent) {
                val adsEvenetname = event.adsEvenetname
                opssOverlay.appendAdSessionText(adsEvenetname)
            }
        }
    }

    override fun onHide() {
        cancelPendingUpdates()
        opssOverlay.suppress()
    }

    override fun onInitialValues(
        currentBitrate: Long,
        indicatedBitrate: Long,
        bufferDuration: Long,
        mediaItem: MediaItem<*, *, *, *, *, *>
    ) {
        this.currentBitrate = currentBitrate
        this.indicatedBitrate = indicatedBitrate
        this.bufferDuration = bufferDuration
        this.mediaItem = mediaItem
        // The media text appears about 1.5 s later; calling this again before then queues another
        // message.
        handler.sendEmptyMessageDelayed(
            UpdateType.DELAYED.type,
            1500L
        )
    }

    override fun onRelease() {
        cancelPendingUpdates()

        // record that the overlay was visible when released
        if (opssOverlay.isDialogVisible()) {
            DebugOverlayShowHelper.setShouldShowOverlay(true)
        }

        // Runs after the visibility check, which needs the dialog still shown.
        opssOverlay.dismissAndCleanup()
    }

    /**
     * Only these two info types change the overlay; any other type is ignored.
     */
    override fun setStaticText(type: OPSSInfoType, information: Map<String, Any>) {
        when (type) {
            OPSSInfoType.CONTEXT_CONFIG -> {
                opssOverlay.setContextConfigText(formatInfo(information))
            }
            OPSSInfoType.PLAYER_CONFIG -> {
                opssOverlay.setPlayerConfigText(formatInfo(information))
            }
            else -> {}
        }
    }

    /**
     * The caller passes bits-per-second values; the helper's output gets "ps" appended.
     */
    private fun formatBitrate(bytes: Long): String {
        return BitrateHelper.humanReadableByteCount(bytes, true, true)
            .toString() + "ps"
    }

    private fun updateMediaText() {
        // debugInfo must be a Map<String, Any> for formatInfo to accept it.
        val m = mediaItem.debugInfo

        opssOverlay.setCurrentMediaText(formatInfo(m))
    }

    override fun attachToVDMSPlayer(player: VDMSPlayer) {
        player.addVDMSPlayerListener(this)
    }

    override fun detachFromVDMSPlayer(player: VDMSPlayer) {
        player.removeVDMSPlayerListener(this)
    }

    override fun enable(context: Context) {
        opssOverlay = OPSSViewOverlay(context)
    }

    /**
     * True only when the view is VISIBLE and its dialog is showing.
     */
    override val isVisible: Boolean
        get() = opssOverlay.visibility == View.VISIBLE && opssOverlay.isDialogVisible()

    /**
     * A finished playback gets the same cleanup as a release.
     */
    override fun onPlayComplete() {
        onRelease()
    }

    override fun onShow() {
        opssOverlay.show()
    }
}
