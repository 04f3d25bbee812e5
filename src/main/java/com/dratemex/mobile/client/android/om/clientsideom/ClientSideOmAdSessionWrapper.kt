/*
 * Ties one ad break item to an OMID ad session by listening to the player's telemetry and turning
 * those events into calls on an OM event publisher. The publisher is a proxy around a multiplexer
 * that fans each call out to a client-side publisher and a log publisher. Construction registers
 * the listener, and an AdStartEvent then runs the session setup in order: create the session,
 * announce a non-skippable load, register the view, then start and report the impression. Pause,
 * buffering, quartile, volume and layout events are forwarded between start and the end. The
 * session ends on ad completion, on player release or after a handling exception, and the flags in
 * the wrapper keep each one-time report from repeating.
 */
package com.dratemex.mobile.client.android.om.clientsideom

import android.view.View

import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState
import com.iab.omid.library.verizonmedia1.adsession.video.Position
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.ClearVideoSurfaceEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent
import com.dratemex.mobile.client.android.analytics.events.player.FirstFrameRenderedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.MetadataCueEvent
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent
import com.dratemex.mobile.client.android.analytics.events.player.NotInPopoutEvent
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent
import com.dratemex.mobile.client.android.analytics.events.player.OPSSAdsDebugEvent
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.SeekCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.SeekRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.SyncDebugInfoEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAbrEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.om.CollectorTelemetryListener
import com.dratemex.mobile.client.android.om.OMBatsErrorUtil
import com.dratemex.mobile.client.android.om.OMEventPublisher
import com.dratemex.mobile.client.android.om.OMEventPublisherToLog
import com.dratemex.mobile.client.android.om.PlayerStateClassifier
import com.dratemex.mobile.client.android.om.common.OMFactory
import com.dratemex.mobile.client.android.om.getCustomOMRefId
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

import java.util.ArrayList

/**
 * Wraps a single break item; containerView and containerLayoutChangedEvent are mutable so the
 * listener can replace them, and a non-null starting layout event is applied when the ad starts.
 */
class ClientSideOmAdSessionWrapper(
    val breakItem: BreakItem,
    val vdmsPlayer: VDMSPlayer,
    var containerView: View,
    val omFactory: OMFactory,
    var containerLayoutChangedEvent: ContainerLayoutChangedEvent?
) {
    /**
     * Player position recorded in onStart at the moment the ad begins.
     */
    private var startPositionMs: Long = 0
    /**
     * Last classified player state; null until the first classification, which changes what
     * possiblyUpdatePlayerState reports.
     */
    private var lastPlayerState: PlayerState? = null
    /**
     * Set by pause and cleared by resumed, so onResumed is sent only after a pause.
     */
    private var paused: Boolean = false
    /**
     * The three quartile flags make each quartile report fire at most once per session, however
     * many progress events arrive.
     */
    private var firstQuartileReported: Boolean = false
    private var midpointReported: Boolean = false
    private var thirdQuartileReported: Boolean = false
    /**
     * The stall fields hold the values of the most recent VideoStalledEvent for the next
     * buffer-finish report; they stay 0 if no stall event came first.
     */
    private var stallPlayTimeMs: Long = 0
    private var stallElapsedMs: Long = 0
    private var stallTimeoutMs: Long = 0


    /**
     * Stops a repeated AdStartEvent from creating a second session and decides whether
     * finishSession sends onFinish.
     */
    private var adStarted: Boolean = false

    // Set once the session is finished; events received afterwards are ignored
    private var finished: Boolean = false
    /**
     * Maps layout-change events to an OMID PlayerState.
     */
    private val playerStateClassifier = PlayerStateClassifier()

    /**
     * Inner-class listener, so its handlers read and write this wrapper's flags directly.
     */
    private val telemetryListener: CollectorTelemetryListener = LocalTelemetryListener()
    /**
     * Property initializers run in declaration order, so breakItem, vdmsPlayer and omFactory are
     * already set when the publisher is built here.
     */
    private val eventPublisher: OMEventPublisher = createEventPublisher()

    /**
     * Runs after the property initializers, so the publisher exists before any telemetry can reach
     * the listener.
     */
    init {
        vdmsPlayer.addTelemetryListener(telemetryListener)
    }

    /**
     * The finally block sends onFinish even when onComplete throws; the exception still propagates
     * to the caller afterwards.
     */
    private fun completeAndFinish() {
        // complete, then finish
        try {
            eventPublisher.onComplete()
        } finally {
            eventPublisher.onFinish()
        }
    }

    /**
     * Builds the client-side and log publishers, joins them in a multiplexer and wraps that in a
     * proxy; breakItem must be a SapiBreakItem or the cast throws ClassCastException during
     * construction.
     */
    private fun createEventPublisher(): OMEventPublisher {
        val providers: MutableList<OMEventPublisher> = ArrayList()
        providers.add(ClientSideOmEventPublisher(breakItem, vdmsPlayer))

        // The same ref id tags both the log publisher and the multiplexer.
        val refId = (breakItem as SapiBreakItem).getCustomOMRefId()
        providers.add(OMEventPublisherToLog(refId))
        val mux = omFactory.createClientSideOmEventMulitplexer(providers, vdmsPlayer, refId)
        return omFactory.createOmEventPublisherProxy(mux)
    }

    /**
     * Idempotent end of the session: the first call does the work and later calls return at once.
     * If the ad never started, no onFinish is sent and the listener is only removed.
     */
    private fun finishSession() {
        if (finished) {
            return
        }

        if (!adStarted) {
            // If an ad was never started - the wrapper should just remove listener
            finished = true
            vdmsPlayer.removeTelemetryListener(telemetryListener)
        } else {
            try {
                // The flag is set before onFinish, so if onFinish throws, the catch in onEvent
                // calling finishSession again returns early instead of repeating the call.
                finished = true
                eventPublisher.onFinish()
            } finally {
                // In the finally block, so the listener is removed even when onFinish throws.
                vdmsPlayer.removeTelemetryListener(telemetryListener)
            }
        }
    }

    /**
     * Stores the view and hands it to the publisher as the ad view; onStart calls this before
     * onStart is published.
     */
    private fun registerContainerView(containerView: View) {
        this.containerView = containerView
        eventPublisher.registerAdView(containerView)
    }

    /**
     * Call once the ad is loaded into the player
     */
    fun onLoaded() {
        // The session has to exist before the load notification and the later start calls that go
        // to it.
        createOmSession()
        notifyNonSkippableAdLoaded()
    }

    /**
     * Call once the ad starts
     * @param adStartEvent the ad start event that should have details about the ad
     */
    fun onStart(adStartEvent: AdStartEvent) {
        // The division happens before toFloat, so for an integral durationMs the fraction is
        // dropped: 2500 ms becomes 2.0 seconds, not 2.5.
        val durationSeconds = (adStartEvent.durationMs / 1000).toFloat()
        registerContainerView(containerView)
        startPositionMs = vdmsPlayer.currentPositionMs
        // Replays the layout event seen before the start, so a non-normal state such as fullscreen
        // is published ahead of onStart.
        containerLayoutChangedEvent?.let {
            possiblyUpdatePlayerState(it)
        }
        // The player's current audio level is sent as the starting volume.
        eventPublisher.onStart(durationSeconds, vdmsPlayer.audioLevel)
        eventPublisher.impressionOccurred()
        // Set last, so if an earlier step throws, a later finishSession only removes the listener
        // and sends no onFinish.
        adStarted = true
    }

    /**
     * Should be called when a pause is requested
     */
    fun pause() {
        // Sends onPaused on every call, even if already paused.
        paused = true
        eventPublisher.onPaused()
    }

    /**
     * Use to set the Player State based upon the type of transition
     * @param containerLayoutChangedEvent sent when there is a possibility of state change
     */
    fun possiblyUpdatePlayerState(containerLayoutChangedEvent: ContainerLayoutChangedEvent) {
        // Example: with lastPlayerState null, a NORMAL result is only stored; a later FULLSCREEN
        // differs and is published; a second FULLSCREEN matches and is not. A first non-NORMAL
        // result is published at once.
        val playerState = playerStateClassifier.classify(containerLayoutChangedEvent)

        val playerStateOld = lastPlayerState
        if (playerStateOld == null) {
            // don't report normal state if we have no last state
            if (playerState != PlayerState.NORMAL) {
                eventPublisher.onPlayerStateChanged(playerState)
            }
        } else if (playerStateOld != playerState) {
            eventPublisher.onPlayerStateChanged(playerState)
        }

        // Stored whether or not anything was published, so each comparison is against the latest
        // classification.
        lastPlayerState = playerState
    }

    /**
     * Call after pause is called to return from a paused state
     */
    fun resumed() {
        // PlayingEvent can arrive without a prior pause; the flag keeps onResumed to one per
        // pause.
        if (paused) {
            eventPublisher.onResumed()
            paused = false
        }
    }

    private fun createOmSession() {
        eventPublisher.createSession()
    }

    /**
     * Reports the exception as an OM warning through logWarning.
     */
    private fun reportException(exception: Exception, contextInfo: String) {
        logWarning(exception)
    }

    /**
     * Logs a VideoWarnEvent on the player with the OM warn code and the OM ad source type.
     */
    private fun logWarning(exception: Exception) {
        vdmsPlayer.logEvent(
            VideoWarnEvent(
                OMBatsErrorUtil.OM_WARN_CODE.toString(),
                exception,
                EventSourceType.OM_AD_SRC
            )
        )
    }

    /**
     * Always reports the ad as non-skippable at the fixed companion position.
     */
    private fun notifyNonSkippableAdLoaded() {
        eventPublisher.onNonSkippableAdLoaded(true, COMPANION_AD_POSITION)
    }

    /**
     * Used after ad completion so no further telemetry reaches this wrapper.
     */
    private fun unregisterTelemetryListener() {
        vdmsPlayer.removeTelemetryListener(telemetryListener)
    }

    /**
     * Reports a user click on the ad's more-info button
     */
    fun adInfoClicked() {
        // Sent as an OMID CLICK user interaction.
        eventPublisher.adUserInteraction(InteractionType.CLICK)
    }

    /**
     * Receives every player telemetry event while registered. Most overloads defer to the
     * interface's own handling, and the rest drive the session.
     */
    inner class LocalTelemetryListener : CollectorTelemetryListener {
        /**
         * Reports every quartile the ad has passed that is not yet reported, in order. Example: a
         * first progress event with value 2 fires first quartile and midpoint, and a later value
         * of 3 adds only third quartile.
         */
        private fun reportQuartileProgress(breakItem: SapiBreakItem) {
            val quartileProgress: Quartile = breakItem.highestQuartileAdProgess

            if (!firstQuartileReported && quartileProgress.value > 0) {
                eventPublisher.onFirstQuartile()
                firstQuartileReported = true
            }
            if (!midpointReported && quartileProgress.value > 1) {
                eventPublisher.onMidpoint()
                midpointReported = true
            }
            if (!thirdQuartileReported && quartileProgress.value > 2) {
                eventPublisher.onThirdQuartile()
                thirdQuartileReported = true
            }
        }

        /**
         * Once finished, all events are dropped. Otherwise an exception from handling is logged as
         * a warning and the session is finished, and an exception from that finish is also logged,
         * so nothing is rethrown to the player.
         */
        override fun onEvent(event: TelemetryEvent) {
            if (finished) {
                return
            }

            try {
                super.onEvent(event)
            } catch (e: Exception) {
                val msg = "Exception processing for $event"
                reportException(e, msg)
                try {
                    finishSession()
                } catch (e2: Exception) {
                    reportException(e2, "Error in Error finish() processing for$event")
                }
            }
        }

        /**
         * Pass-through overload that keeps the CollectorTelemetryListener behaviour for this event
         * type, as do the similar overloads that follow.
         */
        override fun processTelemetryEvent(event: AdBreakEvent) = super.processTelemetryEvent(event)

        override fun processTelemetryEvent(adSourceInfoEvent: AdSourceSubmittedInfoTelemetryEvent) = super.processTelemetryEvent(adSourceInfoEvent)

        override fun processTelemetryEvent(clearVideoSurfaceEvent: ClearVideoSurfaceEvent) = super.processTelemetryEvent(clearVideoSurfaceEvent)

        override fun processTelemetryEvent(containerViewChangedEvent: ContainerViewChangedEvent) = super.processTelemetryEvent(containerViewChangedEvent)

        override fun processTelemetryEvent(contentChangedEvent: ContentChangedEvent) = super.processTelemetryEvent(contentChangedEvent)

        override fun processTelemetryEvent(extraCommonParamsEvent: ExtraCommonParamsEvent) = super.processTelemetryEvent(extraCommonParamsEvent)

        override fun processTelemetryEvent(firstFrameRenderedEvent: FirstFrameRenderedEvent) = super.processTelemetryEvent(firstFrameRenderedEvent)

        override fun processTelemetryEvent(liveInStreamBreakItemCreatedEvent: LiveInStreamBreakItemCreatedEvent) = super.processTelemetryEvent(liveInStreamBreakItemCreatedEvent)

        override fun processTelemetryEvent(liveInStreamBreakItemEndedEvent: LiveInStreamBreakItemEndedEvent) = super.processTelemetryEvent(liveInStreamBreakItemEndedEvent)

        override fun processTelemetryEvent(liveInStreamBreakItemStartedEvent: LiveInStreamBreakItemStartedEvent) = super.processTelemetryEvent(liveInStreamBreakItemStartedEvent)

        override fun processTelemetryEvent(metadataCueEvent: MetadataCueEvent) = super.processTelemetryEvent(metadataCueEvent)

        override fun processTelemetryEvent(networkRequestEvent: NetworkRequestEvent) = super.processTelemetryEvent(networkRequestEvent)

        override fun processTelemetryEvent(notInPopoutEvent: NotInPopoutEvent) = super.processTelemetryEvent(notInPopoutEvent)

        override fun processTelemetryEvent(omDisabledEvent: OMDisabledEvent) = super.processTelemetryEvent(omDisabledEvent)

        override fun processTelemetryEvent(opssDebugEvent: OPSSAdsDebugEvent) = super.processTelemetryEvent(opssDebugEvent)

        override fun processTelemetryEvent(opssDebugProgrammaticAdEvent: OPSSDebugEventOM) = super.processTelemetryEvent(opssDebugProgrammaticAdEvent)

        override fun processTelemetryEvent(playRequestedEvent: PlayRequestedEvent) = super.processTelemetryEvent(playRequestedEvent)

        override fun processTelemetryEvent(playerInitializedEvent: PlayerInitializedEvent) = super.processTelemetryEvent(playerInitializedEvent)

        override fun processTelemetryEvent(playerLoadedEvent: PlayerLoadedEvent) = super.processTelemetryEvent(playerLoadedEvent)

        override fun processTelemetryEvent(playerRequestedEvent: PlayerRequestedEvent) = super.processTelemetryEvent(playerRequestedEvent)

        override fun processTelemetryEvent(playerSizeAvailableEvent: PlayerSizeAvailableEvent) = super.processTelemetryEvent(playerSizeAvailableEvent)

        override fun processTelemetryEvent(popoutBeginEvent: PopoutBeginEvent) = super.processTelemetryEvent(popoutBeginEvent)

        override fun processTelemetryEvent(seekCompletedEvent: SeekCompletedEvent) = super.processTelemetryEvent(seekCompletedEvent)

        override fun processTelemetryEvent(seekRequestedEvent: SeekRequestedEvent) = super.processTelemetryEvent(seekRequestedEvent)

        override fun processTelemetryEvent(surfaceChangedEvent: SurfaceChangedEvent) = super.processTelemetryEvent(surfaceChangedEvent)

        override fun processTelemetryEvent(syncDebugInfoEvent: SyncDebugInfoEvent) = super.processTelemetryEvent(syncDebugInfoEvent)

        override fun processTelemetryEvent(videoAbrEvent: VideoAbrEvent) = super.processTelemetryEvent(videoAbrEvent)

        override fun processTelemetryEvent(videoApiEvent: VideoApiEvent) = super.processTelemetryEvent(videoApiEvent)

        override fun processTelemetryEvent(videoBitrateChangedEvent: VideoBitrateChangedEvent) = super.processTelemetryEvent(videoBitrateChangedEvent)

        override fun processTelemetryEvent(videoCompletedEvent: VideoCompletedEvent) = super.processTelemetryEvent(videoCompletedEvent)

        override fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) = super.processTelemetryEvent(videoErrorEvent)

        override fun processTelemetryEvent(videoIncompleteEvent: VideoIncompleteEvent) = super.processTelemetryEvent(videoIncompleteEvent)

        override fun processTelemetryEvent(videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent) = super.processTelemetryEvent(videoIncompleteWithBreakItemEvent)

        override fun processTelemetryEvent(videoPreparedEvent: VideoPreparedEvent) = super.processTelemetryEvent(videoPreparedEvent)

        override fun processTelemetryEvent(videoPreparingEvent: VideoPreparingEvent) = super.processTelemetryEvent(videoPreparingEvent)

        override fun processTelemetryEvent(videoStartedEvent: VideoStartedEvent) = super.processTelemetryEvent(videoStartedEvent)

        override fun processTelemetryEvent(videoSyncEvent: VideoSyncEvent) = super.processTelemetryEvent(videoSyncEvent)


        /**
         * Player UI events pass through unchanged in the same way.
         */
        override fun processTelemetryEvent(e: PlayPauseTapEvent) = super.processTelemetryEvent(e)

        override fun processTelemetryEvent(e: VolumeTapEvent) = super.processTelemetryEvent(e)

        override fun processTelemetryEvent(e: ChromeToggleEvent) = super.processTelemetryEvent(e)

        override fun processTelemetryEvent(e: ExperienceUpdateEvent) = super.processTelemetryEvent(e)

        /**
         * Finishes the session, which sends onFinish when the ad has started and removes the
         * listener.
         */
        override fun processTelemetryEvent(e: PlayerReleasedEvent) {
            // Ends the session through finishSession, so it is idempotent and leaves no onComplete
            // report.
            finishSession()
        }

        override fun processTelemetryEvent(e: FullScreenToggleEvent) = super.processTelemetryEvent(e)

        override fun processTelemetryEvent(e: CaptionsToggleEvent) = super.processTelemetryEvent(e)

        override fun processTelemetryEvent(e: PlaybackSkipEvent) = super.processTelemetryEvent(e)

        override fun processTelemetryEvent(event: CaptionsStyleChangedEvent) = super.processTelemetryEvent(event)

        override fun processTelemetryEvent(event: VolumeChangeEvent) = super.processTelemetryEvent(event)

        override fun processTelemetryEvent(event: PlaybackScrubEvent) = super.processTelemetryEvent(event)

        override fun processTelemetryEvent(event: CaptionsLanguageChangedEvent) = super.processTelemetryEvent(event)

        override fun processTelemetryEvent(event: CaptionsSettingsDeepLinkTapEvent) = super.processTelemetryEvent(event)

        override fun processTelemetryEvent(event: AudioStreamLanguageChangeEvent) = super.processTelemetryEvent(event)

        /**
         * Only records the stall numbers and sends nothing; the next BufferFinishEvent forwards
         * them.
         */
        override fun processTelemetryEvent(videoStalledEvent: VideoStalledEvent) {
            stallPlayTimeMs = videoStalledEvent.currentPlayTimeMs
            stallElapsedMs = videoStalledEvent.timeAfterStallStartMs
            stallTimeoutMs = videoStalledEvent.videoTimeoutMs
        }

        public override fun processTelemetryEvent(event: PlaybackStateChangedEvent) = super.processTelemetryEvent(event)
        /**
         * Pause requests and playing events map to pause and resumed, which send the OM pause and
         * resume reports.
         */
        public override fun processTelemetryEvent(e: PauseRequestedEvent) = pause()
        public override fun processTelemetryEvent(e: PlayingEvent) = resumed()
        public override fun processTelemetryEvent(e: BufferStartEvent) = bufferStarted()
        /**
         * Uses the stall values recorded from the last VideoStalledEvent, or zeros if none has
         * arrived.
         */
        public override fun processTelemetryEvent(e: BufferFinishEvent) = onBufferFinish(stallPlayTimeMs, stallElapsedMs, stallTimeoutMs)
        public override fun processTelemetryEvent(e: AdMoreInfoButtonTapEvent) = adInfoClicked()
        public override fun processTelemetryEvent(adStartEvent: AdStartEvent) {
            adStartEvent.breakItem

            // A repeated start is ignored, so session creation and the impression happen once per
            // wrapper.
            if (adStarted) {
                return
            }

            // Load handling (session creation) must come before onStart, which publishes to that
            // session.
            onLoaded()

            onStart(adStartEvent)
        }

        override fun processTelemetryEvent(adCompleteEvent: AdCompleteTelemetryEvent) {
            // Sends complete then finish, even if complete throws.
            completeAndFinish()
            // Removes the listener so later player events no longer reach this wrapper.
            unregisterTelemetryListener()
        }

        override fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) {
            // Progress events without a break item are ignored; a non-null item is treated as a
            // SapiBreakItem to read its quartile progress.
            val omItem = videoProgressEvent.breakItem
            // report quartile progress
            if (omItem != null) {
                reportQuartileProgress(omItem as SapiBreakItem)
            }
        }

        override fun processTelemetryEvent(volumeChangedEvent: VolumeChangedEvent) {
            // Forwards the start and end volume levels of the change unchanged.
            onVolumeChanged(volumeChangedEvent.volumeBegin, volumeChangedEvent.volumeEnd)
        }

        override fun processTelemetryEvent(aContainerLayoutChangedEvent: ContainerLayoutChangedEvent) {
            // Keeps the latest layout event so a start that comes later replays it in onStart.
            containerLayoutChangedEvent = aContainerLayoutChangedEvent
            possiblyUpdatePlayerState(aContainerLayoutChangedEvent)
        }

    }
    /**
     * Must be called when the player state has indicated a volume change
     * @param volumeBegin volume level at event start
     * @param volumeEnd volume level at event end
     */
    fun onVolumeChanged(volumeBegin: Float, volumeEnd: Float) {
        // Sends the start and end volume levels straight to the publisher.
        eventPublisher.onVolumeChanged(volumeBegin, volumeEnd)
    }

    /**
     * Must be called when the player indicates buffering has started
     */
    fun bufferStarted() {
        // Sends buffer start; the listener calls this for each BufferStartEvent.
        eventPublisher.onBufferStart()
    }

    /**
     * Must be called when the player indicates buffering has finished
     * @param currentPlayTimeMs Indicate the current play time in MS
     * @param timeAfterStallStartMs Indicate the time after stall start
     * @param videoTimeoutMs The current amount of time before indicating an error and doing something else
     */
    fun onBufferFinish(currentPlayTimeMs: Long, timeAfterStallStartMs: Long, videoTimeoutMs: Long) {
        // Passes the stall details through to the publisher as given.
        eventPublisher.onBufferFinish(currentPlayTimeMs, timeAfterStallStartMs, videoTimeoutMs)
    }

    companion object {
        /**
         * Log tag string for this wrapper.
         */
        const val TAG = "OmClientAdSessionWpper"
        /**
         * Position sent with every non-skippable load notification.
         */
        private val COMPANION_AD_POSITION = Position.PREROLL
    }
}
