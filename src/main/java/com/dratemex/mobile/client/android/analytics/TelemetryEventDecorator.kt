/*
 * Turns telemetry events into per-player and per-video session state and forwards each event,
 * stamped with both sessions, to an optional broadcaster. onEvent has updateSessions apply the
 * event, then attaches the sessions, then forwards. After forwarding, it moves any SENDING beacon
 * state to SENT. The buffer callbacks and bitrate samples change the video session or the bitrate
 * field directly, outside the event path.
 */
package com.dratemex.mobile.client.android.analytics

import android.os.Parcelable
import android.os.SystemClock
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Keeps the player and video sessions of a player, updates them from each telemetry event,
 * attaches them to the event and hands the event to the broadcaster. The sessions travel with
 * the player state; the broadcaster does not.
 */
@Parcelize
class TelemetryEventDecorator(
        private var videoSession: VideoSession,
        private var playerSession: PlayerSession
) : Parcelable, TelemetryListener {

    /**
     * Not parcelled, so after a restore it is null and events only update the sessions until
     * setTelemetryEventBroadcaster is called.
     */
    @IgnoredOnParcel
    private var telemetryEventBroadcaster: TelemetryEventBroadcaster? = null

    /**
     * Bitrate estimate of the last network sample, in bits per second; -1 before the first one.
     */
    @IgnoredOnParcel
    var lastBitrateEstimateBps: Long = -1L
        private set

    /**
     * Starts with a fresh VideoSession and PlayerSession; a null broadcaster is allowed and means
     * events are applied but not forwarded.
     */
    constructor(telemetryEventBroadcaster: TelemetryEventBroadcaster?) : this(VideoSession(), PlayerSession()) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster
    }

    fun getVideoSession(): VideoSession = videoSession

    fun getPlayerSession(): PlayerSession = playerSession

    fun setTelemetryEventBroadcaster(telemetryEventBroadcaster: TelemetryEventBroadcaster?) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster
    }

    /**
     * Becomes false when the player is released or the video completes; the new VideoSession made
     * on a content change starts active again.
     */
    fun isSessionActive(): Boolean = videoSession.isActive

    override fun onEvent(event: TelemetryEvent) {
        // Updating first means listeners see the state after this event; for example, a
        // VideoStartedEvent arrives with timeVideoStarted already set.
        updateSessions(event)
        event.videoSession = videoSession
        event.playerSession = playerSession
        telemetryEventBroadcaster?.onEvent(event)
        // A start beacon is sent for the one event that found it unsent.
        if (videoSession.videoStartState == VideoSession.VideoStartState.VIDEO_START_SENDING) {
            // Flipping only after forwarding lets a listener test for SENDING during this one
            // event; later starts in the session then see SENT and send nothing.
            videoSession.videoStartState = VideoSession.VideoStartState.VIDEO_START_SENT
        }
        if (videoSession.adStartState == VideoSession.AdStartState.AD_START_SENDING) {
            videoSession.adStartState = VideoSession.AdStartState.AD_START_SENT
        }
    }

    /**
     * Each event type touches only its own fields; types not listed leave both sessions unchanged.
     */
    private fun updateSessions(event: TelemetryEvent) {
        when (event) {
            is PlayerRequestedEvent -> playerSession.timeRequested = event.requestedTimeMs
            is PlayerInitializedEvent -> playerSession.timeInitialized = event.initializedTimeMs
            is PlayerLoadedEvent -> playerSession.setTimeLoaded(event.loadedTimeMs)
            is VideoPreparedEvent -> playerSession.timePrepared = event.preparedTimeMs
            is PlayerReleasedEvent -> {
                playerSession.timeReleased = event.releasedTimeMs
                // Releasing the player also ends the video session.
                videoSession.isActive = false
            }
            is ContentChangedEvent -> {
                // Each new content gets a session of its own, one place further in the playlist.
                if (videoSession.timeVideoRequested >= 0 || videoSession.timeVideoStarted >= 0) {
                    // A new session is made only when the current one was requested or started, so
                    // a content change before any play keeps the same session. Example: position 2
                    // with timeVideoRequested 5000 becomes a new id at position 3 with all times
                    // back to -1. The experience name, type and mode are kept.
                    videoSession = VideoSession(
                            currentPlaylistPosition = videoSession.currentPlaylistPosition + 1,
                            experienceName = videoSession.experienceName,
                            experienceType = videoSession.experienceType,
                            experienceMode = videoSession.experienceMode)
                }
            }
            is PlayRequestedEvent -> if (videoSession.timeVideoRequested < 0) {
                // Only the first request time counts; a later PlayRequestedEvent does not
                // overwrite it.
                videoSession.timeVideoRequested = event.playRequestedTimeMs
            }
            is VideoPreparingEvent -> {
                videoSession.isAutoplay = event.playWhenReady
                // Preparing supplies the request time when no PlayRequestedEvent came first.
                if (videoSession.timeVideoRequested < 0) {
                    videoSession.timeVideoRequested = event.preparingTimeMs
                }
                // Load time is measured from here and is reset on every preparing event, unlike
                // the request time.
                videoSession.loadTimeStartMs = event.preparingTimeMs
            }
            is VideoApiEvent -> {
                // The time is taken on receipt from the elapsed-realtime clock and copied onto the
                // event, so listeners see the same value as the session.
                videoSession.apiResponseAvailableTime = SystemClock.elapsedRealtime()
                videoSession.setHasHlsPre(event.hasHlsPre)
                event.apiResponseAvailableTime = videoSession.apiResponseAvailableTime
            }
            is VideoStartedEvent -> {
                videoSession.timeVideoStarted = event.videoStartedTimeMs
                if (videoSession.loadTimeStartMs >= 0) {
                    // Example: preparing at 1000 and started at 3500 gives 2500. With no load
                    // start recorded, the earlier value (0 by default) stays.
                    videoSession.totalLoadTimeMs = event.videoStartedTimeMs - videoSession.loadTimeStartMs
                }
                if (videoSession.videoStartState == VideoSession.VideoStartState.VIDEO_START_NOT_SENT) {
                    // Only NOT_SENT steps to SENDING, so a second start in the same session does
                    // not mark the beacon again.
                    videoSession.videoStartState = VideoSession.VideoStartState.VIDEO_START_SENDING
                }
            }
            is AdStartEvent -> {
                // The ad is marked delivered on every ad start, but the ad beacon steps to SENDING
                // once per session.
                videoSession.setAdDelivered(true)
                if (videoSession.adStartState == VideoSession.AdStartState.AD_START_NOT_SENT) {
                    videoSession.adStartState = VideoSession.AdStartState.AD_START_SENDING
                }
            }
            is VideoProgressEvent -> {
                // Both values are overwritten by each progress event.
                videoSession.currentPositionMs = event.currentPositionMs
                videoSession.totalDurationMs = event.durationMs
            }
            is VideoErrorEvent -> if (event.isFatal) {
                // Non-fatal errors leave the session unmarked.
                videoSession.isError = true
            }
            is VideoCompletedEvent -> videoSession.isActive = false
            is PopoutBeginEvent -> videoSession.setHasPopout(true)
        }
    }

    /**
     * Buffering before the video has started counts as loading.
     */
    fun onBufferStart() {
        // Sets the load start only if neither preparing nor an earlier buffer set it and the video
        // has not started.
        if (videoSession.timeVideoStarted < 0 && videoSession.loadTimeStartMs < 0) {
            videoSession.loadTimeStartMs = SystemClock.elapsedRealtime()
        }
    }

    fun onBufferComplete() {
        if (videoSession.timeVideoStarted < 0 && videoSession.loadTimeStartMs >= 0) {
            // Example: a load start of 1000 and completion at 4000 give 3000. A later
            // VideoStartedEvent overwrites this with its start time minus the load start.
            videoSession.totalLoadTimeMs = SystemClock.elapsedRealtime() - videoSession.loadTimeStartMs
        }
    }

    fun onBitRateSample(timeToFirstByte: Long, bytesTransferred: Long, statusCode: Int, bitrateEstimate: Long) {
        // Only the estimate is kept; the other sample values are not used.
        lastBitrateEstimateBps = bitrateEstimate
    }

    /**
     * Stops handing events on; the sessions stay readable.
     */
    fun clear() {
        telemetryEventBroadcaster = null
    }
}
