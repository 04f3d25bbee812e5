/*
 * Keeps a player's playback in step with a target position, either locally from a configured
 * distance behind the live edge or from an offset sent by a sync server over a WebSocket
 * publisher. An inner listener registered on the player receives frame, playback, telemetry and
 * play-time callbacks. Each frame about to render yields a stream time and an offset, from which
 * one correction is chosen: none, a timed pause, a forward seek, or a temporary playback-rate
 * change. Timed corrections are undone by runnables posted on a main-looper handler, and state
 * such as the offset, latency and stop flag is shared between the outer class and the listener.
 */
package com.dratemex.mobile.client.android.player.sync

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSyncDebugInfo
import com.dratemex.mobile.client.android.analytics.events.player.SyncDebugInfoEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig
import com.dratemex.mobile.client.android.player.PlaybackParameters
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.data.StreamSyncData
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.video.serverSync.ServerSyncOffsetPublisherFactory
import com.dratemex.video.serverSync.SyncServerResponse
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisher
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl
import com.google.android.exoplayer2.Format
import java.util.UUID
import kotlin.math.abs

/**
 * Offsets are in milliseconds; a positive offset means playback must fall back (slow down or
 * pause) and a negative one means it must catch up (speed up or seek).
 */
@Suppress("LongParameterList")
open class SyncManager(val context: Context, val player: VDMSPlayer):
    ServerSyncOffsetPublisherImpl.ServerSyncOffsetListener {
    /**
     * Set while a rate correction is running so later frames do not start another; cleared by
     * playbackParameterRunnable, resetSync or a new rendered sync data.
     */
    protected var tryingToSyncUsingPlaybackSpeed: Boolean = false
    private lateinit var currentSyncData: StreamSyncData
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    private var live: Boolean = false
    private var publisher: ServerSyncOffsetPublisher? = null
    /**
     * Becomes true once the server sends a sync message and is reset to false whenever the media
     * item changes; it selects the branch in computeOffset and the mode string in logged events.
     */
    private var serverSyncActive = false
    /**
     * Written by computeOffset on live or client-mode frames and read by onPlayTimeChanged, which
     * reports it to the server only once it is above zero.
     */
    private var liveLatencyMs = 0L
    private val logTag: String = "SyncManager"
    private val listener = SyncListener()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true, so no correction is made until rendered stream sync data clears it.
     */
    protected var stopSync = true
    private var syncConfig = SyncConfig()
    private var strategy: SyncStrategy = SyncStrategy.NONE
    /**
     * The applied value is what this class last requested and the reported value is what the
     * player last confirmed; frame handling skips corrections while they differ.
     */
    private var reportedPlaybackParameters: PlaybackParameters = PlaybackParameters()
    private var appliedPlaybackParameters: PlaybackParameters = PlaybackParameters()
    private var videoSessionId: String = ""
    private var mediaItemId: String = ""
    /**
     * Random per instance and passed to each publisher created for a new media item.
     */
    private var viewerId: String = UUID.randomUUID().toString()

    /**
     * Offset suggested by the sync server; Long.MAX_VALUE until one has been received.
     */
    private var serverOffsetMs: Long = Long.MAX_VALUE

    /**
     * Added to every computed offset and subtracted from the latency reported to the server.
     */
    private var androidSyncOffsetMs =
        PlayerConfig.DEFAULT.androidSyncOffsetMs

    private var useServerSync =
        PlayerConfig.DEFAULT.useServerSync

    /**
     * Registering here means one listener instance receives all four kinds of callback until clear
     * removes them.
     */
    init {
        player.addVideoFrameMetaDataListener(listener)
        player.addPlaybackEventListener(listener)
        player.addTelemetryListener(listener)
        player.addPlaybackPlayTimeChangedListener(listener)
    }

    /**
     * Sends a leave message before disconnecting, then drops the publisher and current item so the
     * next content change is treated as a new item.
     */
    private fun disconnectPublisher() {
        publisher?.run {
            this.socketSend("{\"act\":\"leave\"}") { }
            disconnect()
        }
        currentMediaItem = null
        publisher = null
    }

    /**
     * Ends a rate correction: restores default parameters, logs the return to no sync and allows a
     * new rate correction.
     */
    var playbackParameterRunnable: Runnable = object : Runnable {
        override fun run() {
            appliedPlaybackParameters = PlaybackParameters()
            player.logEvent(VideoSyncEvent(syncMode, "none"))
            player.setPlaybackParameter(appliedPlaybackParameters)
            tryingToSyncUsingPlaybackSpeed = false
        }
    }

    /**
     * Scheduled by pausePlayback to resume after the pause duration.
     */
    var pauseRunnable: Runnable = object : Runnable {
        override fun run() {
            player.logEvent(VideoSyncEvent(syncMode, "none"))
            // if pause was because stream was too far ahead of live while user was paused
            // then we need to reset the userpaused flag to false because we unpause the stream
            player.currentMediaItem?.let { setUserPaused(it, false) }
            player.play()
            tryingToSyncUsingPlaybackSpeed = false
        }
    }

    /**
     * Cancels both pending runnables first so a delayed resume or rate reset cannot fire after
     * this reset; resumes playback only if the engine is paused.
     */
    private fun resetSync() {
        handler.removeCallbacks(pauseRunnable)
        handler.removeCallbacks(playbackParameterRunnable)
        appliedPlaybackParameters = PlaybackParameters()
        player.setPlaybackParameter(appliedPlaybackParameters)
        if (player.engineState.inPausedState()) {
            player.currentMediaItem?.let {
                setUserPaused(it, false)
                isUserError(it)
            }
            player.play()
        }
        strategy = SyncStrategy.NONE
        tryingToSyncUsingPlaybackSpeed = false
    }

    /**
     * Disconnects the publisher, then unregisters the listener from all four callback kinds.
     */
    fun clear() {
        disconnectPublisher()
        player.removeVideoFrameMetaDataListener(listener)
        player.removePlaybackEventListener(listener)
        player.removeTelemetryListener(listener)
        player.removePlaybackPlayTimeChangedListener(listener)
    }

    /**
     * Once server sync is active the offset is derived from the server's suggested offset,
     * otherwise from the configured distance behind the live edge.
     */
    open fun computeOffset(framePDTMs: Long): Long {
        // Until the server has sent an offset, zero is returned, and a zero offset makes frame
        // handling skip any correction.
        if (serverSyncActive) {
            if (serverOffsetMs == Long.MAX_VALUE) {
                return 0
            }

            // For non-live content the result is the frame time plus the server offset.
            return if (!live) {
                framePDTMs + serverOffsetMs
            } else {
                // Example: now 100000, frame time 94000 gives latency 6000; server offset 8000 and
                // device offset 0 give 2000, so playback slows down.
                liveLatencyMs = getCurrentTimeMs() - framePDTMs
                serverOffsetMs - liveLatencyMs + androidSyncOffsetMs
            }
        } else {
            // local client sync with offsets if needed
            liveLatencyMs = getCurrentTimeMs() - framePDTMs
            // Example: behindLiveEdgeMs 10000, latency 12000, device offset 0 gives -2000, meaning
            // playback is 2 s further behind than the target and must catch up.
            return syncConfig.behindLiveEdgeMs - liveLatencyMs + androidSyncOffsetMs
        }
    }

    /**
     * Uses the NTP clock from the default config when one is set, otherwise the system clock;
     * events log both values.
     */
    fun getCurrentTimeMs(): Long {
        PlayerConfig.DEFAULT.ntpClock?.let {
            return it.getCurrentTimeMs()
        } ?: return System.currentTimeMillis()
    }

    /**
     * Parse the JSON server response for relevant fields
     *
     * @param serverCommand json datagram in String format
     * @see ServerSyncOffsetPublisherImpl.ServerSyncOffsetListener
     */
    override fun onTargetOffsetReceived(serverCommand: String) {
        try {
            val gson = Gson()
            // On a parse failure the previous server offset is kept.
            serverOffsetMs = gson.fromJson(
                serverCommand,
                SyncServerResponse::class.java
            ).offset
        } catch (e: Exception) {
            errorMessage(e)
        }
    }

    private fun errorMessage(e: Throwable): String? {
        return e.message ?: "server returned no error"
    }

    /**
     * Read at the time an event is built, so events report the mode in effect at that moment.
     */
    val syncMode: String
        get() {
            return if (serverSyncActive) {
                "server"
            } else {
                "client"
            }
        }

    fun isUserError(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return MediaItemInteractionUtil.isUserError(mediaItem)
    }

    /**
     * Switching to server mode leaves serverOffsetMs untouched; until an offset arrives,
     * computeOffset returns 0.
     */
    override fun onSyncMessageReceivedSwitchToClientServerSync() {
        serverSyncActive = true
    }

    fun setUserPaused(mediaItem: MediaItem<*, *, *, *, *, *>, isPaused: Boolean) {
        MediaItemInteractionUtil.setUserPaused(mediaItem, isPaused)
    }

    /**
     * Holds per-playback timing state and makes every correction decision from the player
     * callbacks.
     */
    private inner class SyncListener : VDMSPlayerListener.Base() {
        /**
         * The -1 values mark times not yet captured; isPlayTimeValid and isStreamTimeKnown check
         * them.
         */
        private var playbackStartWallMs = -1L
        private var playbackStartPositionMs = -1L
        private var programDateTimeMs = -1L
        private var presentationTimeMs = -1L
        private var syncOffsetMs = 0L
        private var streamTimeMs = 0L
        /**
         * Set when a seek correction starts and cleared on the next first rendered frame, so
         * frames in between cannot trigger another correction.
         */
        private var seekInProgress = false

        /**
         * Inside run, syncConfig is the media item's own config; it replaces the manager's copy
         * only when non-null and different.
         */
        private fun updateSyncConfig() {
            currentMediaItem?.run {
                syncConfig?.takeIf { it != this@SyncManager.syncConfig }?.let {
                    this@SyncManager.syncConfig = it
                }
            }
        }

        /**
         * The pause itself is posted to the main looper, while the resume is scheduled for
         * pauseDurationMs later; removing any pending resume first keeps a single resume pending.
         */
        private fun pausePlayback(pauseDurationMs: Long) {
            this@SyncManager.handler.post(object : Runnable {
                override fun run() {
                    player.currentMediaItem?.let { setUserPaused(it, true) }
                    player.pause()
                }
            })
            handler.removeCallbacks(pauseRunnable)
            handler.postDelayed(pauseRunnable, pauseDurationMs)

            player.logEvent(
                VideoSyncEvent(
                    syncMode, "pause", abs(pauseDurationMs), 1f,
                    getFrameLatencyMs(streamTimeMs), syncConfig.behindLiveEdgeMs, player.bufferedDurationMs,
                    getCurrentTimeMs(), System.currentTimeMillis()
                )
            )
        }

        @SuppressLint("LongLogTag")
        private fun applyPlaybackSpeed(syncOffsetMs: Long) {
            // A positive offset uses the slow-down rate and a negative one the fast-forward rate.
            val actualslowDownRate = if (syncOffsetMs > 0) {
                syncConfig.slowDownRate
            } else {
                syncConfig.fastForwardRate
            }
            val rateChange = if (syncOffsetMs > 0) {
                1.0f - syncConfig.slowDownRate
            } else {
                syncConfig.fastForwardRate - 1.0f
            }
            strategy = SyncStrategy.PLAYBACKRATE
            tryingToSyncUsingPlaybackSpeed = true
            // Duration is how long the changed rate must run to absorb the offset. Example: offset
            // 2000 with slowDownRate 0.8 gives rateChange 0.2 and 10000 ms; offset -1500 with
            // fastForwardRate 1.5 gives 3000 ms.
            val durationMs = (abs(syncOffsetMs) / rateChange).toLong()
            player.logEvent(
                VideoSyncEvent(
                    syncMode, "pr", abs(durationMs), actualslowDownRate, getFrameLatencyMs(streamTimeMs),
                    syncConfig.behindLiveEdgeMs, player.bufferedDurationMs, getCurrentTimeMs(), System.currentTimeMillis()
                )
            )
            appliedPlaybackParameters = PlaybackParameters(actualslowDownRate)
            player.setPlaybackParameter(appliedPlaybackParameters)
            // Replacing any pending reset keeps the rate change active for exactly this new
            // duration.
            handler.removeCallbacks(playbackParameterRunnable)
            handler.postDelayed(playbackParameterRunnable, durationMs)
        }

        /**
         * The rate step is a fixed value, not the rate actually applied.
         */
        fun getDebugInfo(): PlayerSyncDebugInfo {
            return PlayerSyncDebugInfo(
                playbackStartPositionMs,
                playbackStartWallMs,
                programDateTimeMs,
                presentationTimeMs,
                streamTimeMs,
                syncOffsetMs,
                getRateStep(),
                strategy.toString(),
                videoSessionId,
                mediaItemId,
                liveLatencyMs
            )
        }

        override fun onContentChanged(
            contentType: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            mediaItem?.run {
                // Only a different item resets server state and creates a publisher; the same item
                // keeps its connection and any received offset.
                if (currentMediaItem == null || !this.isSameAs(currentMediaItem)) {
                    disconnectPublisher()
                    this@SyncManager.serverSyncActive = false
                    this@SyncManager.serverOffsetMs = Long.MAX_VALUE
                    syncConfig?.run {
                        // A publisher is created and connected only for items whose config enables
                        // sync and requests server sync, using the item's sync session id.
                        if (syncEnabled && useServerSync) {
                            publisher = ServerSyncOffsetPublisherFactory.create(
                                syncSessionId,
                                viewerId,
                                this@SyncManager,
                                PlayerConfig.DEFAULT.okHttpClient,
                                PlayerConfig.DEFAULT.w3ServerUrl
                            )
                            publisher?.connectWebSocket(mediaItemIdentifier.id)
                        }
                    }
                }
            }
            // Assigned after the check above, because disconnectPublisher clears currentMediaItem;
            // the item's config, when present, is adopted immediately.
            currentMediaItem = mediaItem
            currentMediaItem?.syncConfig?.also {
                syncConfig = it
            }
            live = player.isLive
        }

        override fun onEvent(event: TelemetryEvent?) {
            super.onEvent(event)
            (event as? TelemetryEventWithMediaItem)?.mediaItem?.mediaItemIdentifier?.also {
                mediaItemId = it.id
            }
            event?.videoSession?.also {
                videoSessionId = it.videoSessionId
            }
        }

        @SuppressLint("LongLogTag")
        override fun onPlayTimeChanged(playTime: Long, maxPlayTime: Long) {
            // Example: latency 5000 and device offset 200 report co 4800 to the server.
            if (liveLatencyMs > 0) {
                val localOffsetMs = liveLatencyMs - androidSyncOffsetMs
                publisher?.run {
                    socketSend("{\"act\":\"update\",\"state\":\"pb\",\"co\":$localOffsetMs}") { }
                }
                logSyncDebugInfo()
            }
        }

        @SuppressLint("LongLogTag")
        override fun onPlaybackBegun() {
            super.onPlaybackBegun()
            // Capturing both start values makes isPlayTimeValid true, which frame handling
            // requires before any correction.
            playbackStartPositionMs = player.currentPositionMs
            playbackStartWallMs = this@SyncManager.getCurrentTimeMs()
            live = player.isLive
            logSyncDebugInfo()
        }

        @SuppressLint("LongLogTag")
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
            // Confirmation from the player that lets frame handling resume once it matches the
            // applied parameters.
            reportedPlaybackParameters = playbackParameters
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            // Clears the seek guard, since a rendered frame means the seek has completed.
            seekInProgress = false
            live = player.isLive
        }

        @SuppressLint("LongLogTag")
        override fun onStreamSyncDataLoaded(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(streamSyncData)
            // Null data stops syncing and undoes any running correction.
            if (streamSyncData == null) {
                stopSync = true
                player.logEvent(
                    VideoSyncEvent(syncMode, "none")
                )
                resetSync()
            } else {
                logSyncDebugInfo()
            }
        }

        private fun logSyncDebugInfo() {
            if (syncConfig.syncEnabled) {
                player?.run {
                    player?.logEvent(
                        SyncDebugInfoEvent(
                            player?.currentMediaItem,
                            player?.currentBreakItem,
                            getDebugInfo()
                        )
                    )
                }
            }
        }

        @SuppressLint("LongLogTag")
        override fun onStreamSyncDataRendered(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(streamSyncData)
            if (streamSyncData == null) {
                stopSync = true
                player.logEvent(VideoSyncEvent(syncMode, "none"))
                resetSync()
            } else {
                // Valid rendered data re-enables syncing and supplies the program date time that
                // live stream time is based on.
                stopSync = false
                tryingToSyncUsingPlaybackSpeed = false
                currentSyncData = streamSyncData
                programDateTimeMs = streamSyncData.programDataTimeMs
                logSyncDebugInfo()
            }
        }

        @SuppressLint("LongLogTag")
        override fun onVideoFrameAboutToBeRendered(
            presentationTimeUs: Long,
            releaseTimeNs: Long,
            format: Format?
        ) {
            updateSyncConfig()
            // Frames are ignored until playback has begun, the frame has a non-zero time, no seek
            // is pending, sync is enabled, and live streams have a program date time.
            if (!isPlayTimeValid() ||
                !isPresentationTimeValid(presentationTimeUs) ||
                seekInProgress ||
                !isSyncEnabled() ||
                !isStreamTimeKnown()
            ) {
                return
            }
            // Checked after the gates above, so a stop only resets corrections on a frame that
            // passes them.
            if (stopSync) {
                resetSync()
                return
            }
            // The offset is computed and stored for debug info even when no correction follows.
            presentationTimeMs = presentationTimeUs / 1000
            streamTimeMs = computeStreamTimeMs()
            syncOffsetMs = computeOffset(streamTimeMs)

            // Waits for the player to confirm the last requested rate, so one change is not judged
            // against frames still playing at the old rate.
            if (appliedPlaybackParameters != reportedPlaybackParameters) {
                return
            }
            // Zero also results when server mode has no offset yet.
            if (syncOffsetMs == 0L) { return }
            when {
                // Branches are tried in order: accuracy first, then pause, then seek, then rate;
                // within accuracy, a non-normal speed is reset to 1.
                abs(syncOffsetMs) < syncConfig.syncAccuracyMs -> {
                    if (!isNormalSpeed()) {
                        player.logEvent(
                            VideoSyncEvent(syncMode, "none")
                        )
                        resetSync()
                    }
                    strategy = SyncStrategy.NONE
                }
                // Example: offset 8000 above a 5000 threshold pauses playback for 8000 ms.
                syncConfig.pauseOnAhead && (syncOffsetMs > syncConfig.pauseToPullbackThresholdMs) -> {
                    tryingToSyncUsingPlaybackSpeed = false
                    strategy = SyncStrategy.PAUSE
                    pausePlayback(syncOffsetMs)
                }
                // Seek only when the buffered amount covers the jump. Example: offset -4000,
                // threshold 3000, buffered 6000 seeks 4000 ms forward.
                syncConfig.seekToCatchUp && (syncOffsetMs < -syncConfig.seekThresholdMs) &&
                    (player.bufferedDurationMs > abs(syncOffsetMs)) -> {
                    seekInProgress = true
                    tryingToSyncUsingPlaybackSpeed = false
                    if (!isNormalSpeed()) { resetSync() }
                    strategy = SyncStrategy.SEEK
                    player.logEvent(
                        VideoSyncEvent(
                                syncMode, "seek", abs(syncOffsetMs), 1f,
                                getFrameLatencyMs(streamTimeMs), syncConfig.behindLiveEdgeMs, player.bufferedDurationMs,
                                getCurrentTimeMs(), System.currentTimeMillis()
                            )
                    )
                    player.seek(player.currentPositionMs + abs(syncOffsetMs))
                }
                else -> {
                    // A rate correction already in progress is left to finish.
                    if (!tryingToSyncUsingPlaybackSpeed) {
                        applyPlaybackSpeed(syncOffsetMs)
                    }
                }
            }
        }

        fun getFrameLatencyMs(framePDTMs: Long): Long = this@SyncManager.getCurrentTimeMs() - framePDTMs

        private fun getRateStep(): Float {
            return 0.2f
        }

        private fun isPlayTimeValid(): Boolean {
            return playbackStartPositionMs != -1L && playbackStartWallMs != -1L
        }

        private fun isNormalSpeed(): Boolean {
            return reportedPlaybackParameters.playbackSpeed == 1f
        }

        private fun isSyncEnabled(): Boolean {
            return syncConfig.syncEnabled
        }

        /**
         * Non-live content needs no program date time.
         */
        private fun isStreamTimeKnown() = !live || programDateTimeMs != -1L

        private fun isPresentationTimeValid(presentationTimeUs: Long) =
            presentationTimeUs != 0L

        private fun computeStreamTimeMs(): Long {
            // Example: program date time 1000000 plus presentation time 2500 gives 1002500 for
            // live; non-live uses the presentation time alone.
            return if (live) {
                programDateTimeMs + presentationTimeMs
            } else {
                presentationTimeMs
            }
        }
    }
}
