/*
 * Logs an "AD_WATCHED" telemetry event when playback moves on from an ad break. onContentChanged
 * notices that the break has changed and passes the remembered break to
 * maybeLogAdCompletedEventForVod. Fatal and non-fatal error callbacks set a flag that stops the
 * next log. Every log attempt and onPlayIncomplete clear that flag, so an error only affects the
 * break in progress.
 */
package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * An individual EventEmitter for AdCompleteTelemetryEvent
 */
internal class AdCompleteVODTelemetryEventEmitter(val vdmsPlayer: VDMSPlayer):PlaybackEventListener {


    /**
     * Break seen at the last content change, compared with the incoming break to detect a change.
     */
    var lastBreakItem: BreakItem? = null
    /**
     * Set from the previous argument at each content change and attached to the logged event.
     */
    var lastMediaItem: MediaItem<*, *, *, *, *, *>? = null
    // Keeps track if we are in a Ad playback error State, used for conditional Ad Complete event
    var isInAdPlaybackErrorState = false


    companion object {
        val TAG = "AdCompVODEventEmitter"
    }

    /**
     * Skips live in-stream breaks and breaks during which an error was reported, and clears the
     * error flag whether or not it logged.
     */
    fun maybeLogAdCompletedEventForVod(breakItem: BreakItem) {
        if (!isLiveInStreamBreak(breakItem) && !hasAdPlaybackError()) {
            vdmsPlayer.logEvent(
                AdCompleteTelemetryEvent(
                    lastMediaItem, breakItem,
                    "AD_WATCHED"
                )
            )
        }
        clearAdPlaybackError()
    }

    override fun onContentChanged(
        previousType: Int,
        previous: MediaItem<*, *, *, *, *, *>?,
        breakItem: BreakItem?
    ) {

        // Break changed - log completion of the previous break
        if (lastBreakItem != null && lastBreakItem != breakItem) {
            // Runs before lastMediaItem is overwritten, so the event carries the media item stored
            // at the earlier content change.
            maybeLogAdCompletedEventForVod(lastBreakItem!!)
        }
        lastBreakItem = breakItem
        lastMediaItem = previous
        // Make sure we have the latest media item
        if (previous != null && previous != previous) {
            this.lastMediaItem = previous
        }
    }

    /**
     * Forgets the break so that a later content change does not log it as watched.
     */
    override fun onPlayIncomplete() {
        this.lastMediaItem = null
        this.lastBreakItem = null
        clearAdPlaybackError()
    }

    private fun hasAdPlaybackError(): Boolean {
        return isInAdPlaybackErrorState
    }

    private fun isLiveInStreamBreak(breakItem: BreakItem): Boolean {
        return breakItem is LiveInStreamBreakItem
    }

    private fun clearAdPlaybackError() {
        isInAdPlaybackErrorState = false
    }

    /**
     * Fatal and non-fatal errors both suppress the next completion event.
     */
    override fun onPlaybackFatalErrorEncountered(errorCategory: String?, errorMessage: String?) {
        isInAdPlaybackErrorState = true
    }

    override fun onPlaybackNonFatalErrorEncountered(
        errorCategory: String?,
        errorMessage: String?
    ) {
        isInAdPlaybackErrorState = true
    }
}
