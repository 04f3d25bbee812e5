/*
 * Turns player telemetry for one live in-stream ad break item into ad-measurement session calls,
 * sent through a single publisher that fans out to several sinks. The owner calls onLoaded to
 * create the session and declare a non-skippable midroll, then onStart with the container view and
 * layout. onStart registers an inner listener on the player, and from then on player events are
 * dispatched to typed handlers that report quartiles, buffering, pause and resume, volume, layout
 * and view changes. Terminal events, errors and release all converge on finish2, which is guarded
 * by flags so the session is finished at most once and the listener is removed.
 */
package com.dratemex.mobile.client.android.om

import android.view.View

import com.iab.omid.library.verizonmedia1.adsession.Partner
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState
import com.iab.omid.library.verizonmedia1.adsession.video.Position
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.AbstractLiveInStreamBreakItemEvent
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
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData
import com.dratemex.mobile.client.android.om.common.OMFactory
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * Each instance tracks a single break item and is driven from the main thread, because the
 * listener asserts this before it handles every event.
 */
class OMAdSessionWrapper(
        private val partner: Partner,
        abstractLiveInStreamBreakItemEvent: AbstractLiveInStreamBreakItemEvent,
        private val vdmsPlayer: VDMSPlayer,
        private val omFactory: OMFactory) {

    /**
     * Field initializers run in declaration order, and createEventPublisher reads this item, the
     * custom reference data, the partner, the player and the factory, so all of them must be
     * declared above eventPublisher.
     */
    private val liveInStreamBreakItem = abstractLiveInStreamBreakItemEvent.liveInStreamBreakItem
    private val customReferenceData = abstractLiveInStreamBreakItemEvent.omCustomReferenceData
    private val telemetryListener = LocalTelemetryListener()
    /**
     * Maps a layout event to a PlayerState, which onContainerLayoutChanged compares with the last
     * state it stored.
     */
    private val playerStateClassifier = omFactory.createPlayerStateClassifier()
    /**
     * Every session call in this class goes through this one proxy; none is made directly on an
     * individual sink.
     */
    private val eventPublisher = createEventPublisher()
    /**
     * Receives the error flag from video error events and the exceptions caught while events are
     * handled.
     */
    private val batsErrorLogger = omFactory.createBatsLogger(vdmsPlayer, customReferenceData)
    private val mainThreadAsserter = omFactory.createMainThreadAsserter()

    /**
     * Builds four publishers in a fixed list order, wraps them in the factory's multiplexer, and
     * wraps that in the factory's proxy. The second publisher is given the first one as a
     * constructor argument, so the first must be created before it.
     */
    private fun createEventPublisher(): OMEventPublisher {
        val omPublishers: MutableList<OMEventPublisher> = mutableListOf()

        val toOM = OMEventPublisherToOM(liveInStreamBreakItem, partner, customReferenceData, vdmsPlayer, omFactory)
        omPublishers.add(toOM)

        val toBats = OMEventPublisherToBATS(customReferenceData, vdmsPlayer, toOM)
        omPublishers.add(toBats)

        val toLog = OMEventPublisherToLog(customReferenceData.toString())
        omPublishers.add(toLog)

        val toOpss = OMEventPublisherToOPSS(customReferenceData, vdmsPlayer)
        omPublishers.add(toOpss)

        val multiplexer = omFactory.createOmEventMulitplexer(omPublishers, vdmsPlayer, customReferenceData)
        val proxy =  omFactory.createOmEventPublisherProxy(multiplexer)
        return proxy
    }

    /**
     * Null until the first layout event has been classified; this is how onContainerLayoutChanged
     * tells its first report from later ones.
     */
    private var playerState: PlayerState? = null
    /**
     * Set only at the end of onStart; finish2 sends onFinish only when this is true.
     */
    private var started = false
    /**
     * Guards onComplete so it is sent at most once, whether the position crosses the end or
     * completeAfterProgress runs.
     */
    private var completed = false
    /**
     * Once true, the listener drops every event and finish2 returns at once, which makes finishing
     * idempotent.
     */
    private var finished = false
    /**
     * Player position at which the ad began, subtracted from each progress position to get a
     * position inside the ad.
     */
    private var adStartedPositionMS: Long = 0
    private var lastPositionMS: Long = 0
    /**
     * Highest quartile already reported, from 0 to 3. It stops a quartile from firing a second
     * time when the position later crosses its boundary again, as after a seek back.
     */
    private var quartileReached = 0
    private var containerView: View? = null
    /**
     * Values cached from the last stall event and replayed when buffering finishes. Before any
     * stall they are zero.
     */
    private var stallPlayTimeMs = 0L
    private var stallTimeAfterStartMs = 0L
    private var stallVideoTimeoutMs = 0L

    /**
     * The flag is set before onComplete is called, so a call that comes back into this method from
     * the publisher returns early.
     */
    private fun completeSession() {
        if (completed) {
            return
        }

        completed = true
        eventPublisher.onComplete()
    }

    /**
     * Moves the position to the full duration, so any quartiles not yet crossed and onComplete are
     * reported first. The flag is then set in finally, which marks the session complete even if
     * one of those reports throws.
     */
    private fun completeAfterProgress() {
        if (completed) {
            return
        }

        try {
            reportFullProgress()
        } finally {
            completed = true
        }
    }

    /**
     * The inner finally makes finish2 run even when completion reporting throws. An exception from
     * finish2 is logged and not rethrown.
     */
    private fun finishSafely() {
        try {
            completeAfterProgress()
        } finally {
            try {
                finish2()
            } catch (e: Exception) {  // NOSONAR
                telemetryListener.logException(e, "exception during onFinish")
            }
        }
    }

    /**
     * A session that never started only loses its listener, and no onFinish is sent. For a started
     * session the flag is set before onFinish, so calls that come back in return early, and the
     * finally removes the listener even if onFinish throws.
     */
    private fun finish2() {
        if (finished) {
            return
        }

        if (!started) {
            finished = true
            vdmsPlayer.removeTelemetryListener(telemetryListener)

            return
        }

        try {
            finished = true
            eventPublisher.onFinish()
        } finally {
            vdmsPlayer.removeTelemetryListener(telemetryListener)
        }
    }

    /**
     * The first classification is reported only when it is not NORMAL. After that a state is
     * reported only when it differs from the stored one. For example NORMAL then NORMAL sends
     * nothing, and NORMAL then another state sends that state. The new state is always stored.
     */
    private fun onContainerLayoutChanged(event: ContainerLayoutChangedEvent) {
        val newState = playerStateClassifier.classify(event)
        val oldState = playerState

        when {
            oldState == null ->  {
                if (newState != PlayerState.NORMAL) {
                    eventPublisher.onPlayerStateChanged(newState)
                }
            }
            oldState != newState -> eventPublisher.onPlayerStateChanged(newState)
        }

        playerState = newState
    }

    /**
     * lastPositionMS is updated in finally, so the next check measures crossings from this
     * position even if a quartile report throws.
     */
    private fun updatePosition(logicalPositionMS: Long) {
        try {
            checkQuartiles(logicalPositionMS)
        } finally {
            lastPositionMS = logicalPositionMS
        }
    }

    /**
     * Each boundary fires only when the step from the last position to the new one crosses it.
     * With durationMS 30000 the boundaries are 7500, 15000 and 22500. A step from 7000 to 16000
     * reports the first quartile and then the midpoint in the same call. Integer division
     * truncates: a duration of 10 gives 2, 5 and 7.
     */
    private fun checkQuartiles(newPositionMS: Long) {
        val totalMS = liveInStreamBreakItem.durationMS

        val quarterMS = totalMS / 4
        val halfMS = totalMS / 2
        // Computed as half plus quarter rather than 3 * total / 4, so it matches the two
        // rounded-down boundaries above it.
        val thirdQuarterMS = halfMS + quarterMS

        if (lastPositionMS < quarterMS && newPositionMS >= quarterMS && quartileReached < 1) {
            quartileReached = 1
            eventPublisher.onFirstQuartile()
        }

        if (lastPositionMS < halfMS && newPositionMS >= halfMS && quartileReached < 2) {
            quartileReached = 2
            eventPublisher.onMidpoint()
        }

        if (lastPositionMS < thirdQuarterMS && newPositionMS >= thirdQuarterMS && quartileReached < 3) {
            quartileReached = 3
            eventPublisher.onThirdQuartile()
        }

        // Reaching the full duration completes the session. completeSession's own flag stops a
        // second onComplete.
        if (lastPositionMS < totalMS && newPositionMS >= totalMS) {
            completeSession()
        }
    }

    /**
     * The view is kept so that a later view change event that brings the same view can be ignored.
     */
    private fun setAdView(adView: View) {
        this.containerView = adView
        eventPublisher.registerAdView(adView)
    }

    /**
     * The session must be created before the midroll load is reported, and both happen before
     * onStart.
     */
    fun onLoaded() {
        createSession()
        loadMidroll()
    }

    /**
     * Before it throws for a null view, this sends onFinish to the publisher, even though started
     * is still false and the listener was never registered. The steps after that run in order:
     * register the view, record the start position, subscribe to telemetry, report the initial
     * layout, send onStart with the duration and audio level, mark started, and record the
     * impression.
     */
    fun onStart(liveInStreamBreakItemStartedEvent: LiveInStreamBreakItemStartedEvent, containerView: View?, containerLayoutChangedEvent: ContainerLayoutChangedEvent) {
        if (containerView == null) {
            eventPublisher.onFinish()
            throw IllegalArgumentException("containerView was null")
        }
        setAdView(containerView)

        adStartedPositionMS = liveInStreamBreakItemStartedEvent.adStartedPositionMS
        // The listener is added here, so no telemetry handler runs for this session before
        // onStart.
        vdmsPlayer.addTelemetryListener(telemetryListener)
        onContainerLayoutChanged(containerLayoutChangedEvent)
        eventPublisher.onStart(liveInStreamBreakItem.duration, liveInStreamBreakItemStartedEvent.playerAudioLevel)
        started = true
        eventPublisher.impressionOccurred()
    }



    private fun createSession() {
        eventPublisher.createSession()
    }

    private fun finishOnDisabled() {
        finish2()
    }

    /**
     * Always reported as an autoplaying, non-skippable ad in the midroll position.
     */
    private fun loadMidroll() {
        loadNonSkippableAd(true, Position.MIDROLL)
    }

    /**
     * The arguments come from the stall event cached earlier, not from the buffer finish event.
     */
    private fun onBufferFinished(
            currentPlayTimeMs: Long, timeAfterStallStartMs: Long, videoTimeoutMs: Long) {
        eventPublisher.onBufferFinish(currentPlayTimeMs, timeAfterStallStartMs, videoTimeoutMs)
    }

    private fun onBufferStarted() {
        eventPublisher.onBufferStart()
    }

    private fun loadNonSkippableAd(autoplay: Boolean, position: Position) {
        eventPublisher.onNonSkippableAdLoaded(autoplay, position)
    }

    private fun onPaused() {
        eventPublisher.onPaused()
    }

    private fun onResumed() {
        eventPublisher.onResumed()
    }

    private fun onVolumeChanged(volumeBegin: Float, volumeEnd: Float) {
        eventPublisher.onVolumeChanged(volumeBegin, volumeEnd)
    }
    
    /**
     * Passes the full duration as the new position, so checkQuartiles sees every remaining
     * boundary crossed and sends onComplete.
     */
    private fun reportFullProgress() {
        val startTime = liveInStreamBreakItem.durationMS
        updatePosition(startTime)
    }

    /**
     * Ends the session without reporting full progress. It can be called more than once, because
     * finish2 returns once finished is set.
     */
    fun release() {
        finish2()
    }

    /**
     * Each player event calls back into the overload that matches its own type through
     * processTelemetryEvent(this). The overloads below decide which events change session state
     * and which ones fall through to the interface defaults.
     */
    inner class LocalTelemetryListener : CollectorTelemetryListener {
        /**
         * Events arriving after finish are dropped. If a handler throws, the exception is logged
         * with the event's text and the session is finished. An exception thrown during that
         * finish is logged too and not rethrown, so nothing escapes to the player.
         */
        override fun onEvent(event: TelemetryEvent) {
            if (finished) {
                return
            }

            try {
                mainThreadAsserter.assertMainThread()
                event.processTelemetryEvent(this)
            } catch (e: Exception) {  // NOSONAR
                logException(e, event.toString())
                try {
                    finish2()
                } catch (e2: Exception) { // NOSONAR
                    logException(e2, "Error in Error finish() processing for$event")
                }
            }
        }

        /**
         * The listener is registered only in onStart, so any start event it receives ends this
         * session, with its remaining progress reported first.
         */
        override fun processTelemetryEvent(liveInStreamBreakItemStartedEvent: LiveInStreamBreakItemStartedEvent) {
            finishSafely()
        }

        override fun processTelemetryEvent(liveInStreamBreakItemEndedEvent: LiveInStreamBreakItemEndedEvent) {
            finishSafely()
        }

        /**
         * An incomplete video finishes the session without reporting the remaining quartiles or
         * completion, unlike the ended and completed events, which use finishSafely.
         */
        override fun processTelemetryEvent(videoIncompleteEvent: VideoIncompleteEvent) {
            finish2()
        }

        override fun processTelemetryEvent(videoCompletedEvent: VideoCompletedEvent) {
            finishSafely()
        }

        override fun processTelemetryEvent(playerReleasedEvent: PlayerReleasedEvent) {
            finish2()
        }

        override fun processTelemetryEvent(bufferStartEvent: BufferStartEvent) {
            onBufferStarted()
        }

        override fun processTelemetryEvent(bufferFinishEvent: BufferFinishEvent) {
            // Reports the stall figures saved by the last VideoStalledEvent. If no stall was seen,
            // these are the zero initial values.
            onBufferFinished(stallPlayTimeMs, stallTimeAfterStartMs, stallVideoTimeoutMs)
        }

        override fun processTelemetryEvent(videoStalledEvent: VideoStalledEvent) {
            stallPlayTimeMs = videoStalledEvent.currentPlayTimeMs
            stallTimeAfterStartMs = videoStalledEvent.timeAfterStallStartMs
            stallVideoTimeoutMs = videoStalledEvent.videoTimeoutMs
        }

        /**
         * Progress positions are player times, so the ad start offset is subtracted. For example,
         * a player position of 125000 with the ad started at 120000 gives an ad position of 5000.
         */
        override fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) {
            val playerTimeMS = videoProgressEvent.currentPositionMs
            val adPositionMS = playerTimeMS - adStartedPositionMS

            updatePosition(adPositionMS)
        }

        override fun processTelemetryEvent(volumeChangedEvent: VolumeChangedEvent) {
            onVolumeChanged(volumeChangedEvent.volumeBegin, volumeChangedEvent.volumeEnd)
        }

        /**
         * The fatal flag is logged before the session finishes. The finish does not report
         * completion.
         */
        override fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) {
            batsErrorLogger.logOmErrorEvent(videoErrorEvent.isFatal)
            finish2()
        }

        override fun processTelemetryEvent(containerLayoutChangedEvent: ContainerLayoutChangedEvent) {
            onContainerLayoutChanged(containerLayoutChangedEvent)
        }

        /**
         * A null view and the view already registered are both ignored, so registerAdView is
         * called only when the view actually changes.
         */
        override fun processTelemetryEvent(containerViewChangedEvent: ContainerViewChangedEvent) {
            val newView = containerViewChangedEvent.view ?: return

            if (containerView == newView) {
                return
            }

            setAdView(newView)
        }

        override fun processTelemetryEvent(omDisabledEvent: OMDisabledEvent) {
            finishOnDisabled()
        }

        /**
         * Set by a pause request so that the next PlayingEvent counts as a resume. Playing events
         * without an earlier pause send nothing.
         */
        private var wasPaused = false
        override fun processTelemetryEvent(pauseRequestedEvent: PauseRequestedEvent) {
            wasPaused = true
            onPaused()
        }

        override fun processTelemetryEvent(playingEvent: PlayingEvent) {
            // The flag is cleared before onResumed, so repeated playing events after one pause
            // give a single resume.
            if (wasPaused) {
                wasPaused = false
                onResumed()
            }
        }

        /**
         * Used by onEvent and finishSafely to send exceptions, with a context string, to the error
         * logger.
         */
        fun logException(e: Exception, contextInfo: String) {
            batsErrorLogger.logExceptionWithContext(e, contextInfo)
        }

        // Remaining events fall back to the listener's default implementations.
        override fun processTelemetryEvent(event: AdStartEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlaybackStateChangedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: AdBreakEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: AdCompleteTelemetryEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: AdMoreInfoButtonTapEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: AdSourceSubmittedInfoTelemetryEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: ClearVideoSurfaceEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: ContentChangedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: ExtraCommonParamsEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: FirstFrameRenderedEvent) {
            super.processTelemetryEvent(event)
        }

        /**
         * Creation of a break item does not change this session. Only the started and ended events
         * above act on break items.
         */
        override fun processTelemetryEvent(event: LiveInStreamBreakItemCreatedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: MetadataCueEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: NetworkRequestEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: NotInPopoutEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: OPSSAdsDebugEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(om: OPSSDebugEventOM) {
            super.processTelemetryEvent(om)
        }

        override fun processTelemetryEvent(event: PlayRequestedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlayerInitializedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlayerLoadedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlayerRequestedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlayerSizeAvailableEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PopoutBeginEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: SeekCompletedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: SeekRequestedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: SurfaceChangedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: SyncDebugInfoEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoAbrEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoApiEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoBitrateChangedEvent) {
            super.processTelemetryEvent(event)
        }

        /**
         * Unlike VideoIncompleteEvent, this variant leaves the session running, because it falls
         * through to the default.
         */
        override fun processTelemetryEvent(event: VideoIncompleteWithBreakItemEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoPreparedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoPreparingEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoStartedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VideoSyncEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: AudioStreamLanguageChangeEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: CaptionsLanguageChangedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: CaptionsSettingsDeepLinkTapEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: CaptionsStyleChangedEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: CaptionsToggleEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: ChromeToggleEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: ExperienceUpdateEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: FullScreenToggleEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlayPauseTapEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlaybackScrubEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: PlaybackSkipEvent) {
            super.processTelemetryEvent(event)
        }

        /**
         * This UI volume event falls through to the default. Volume reporting comes only from
         * VolumeChangedEvent, which carries the begin and end levels.
         */
        override fun processTelemetryEvent(event: VolumeChangeEvent) {
            super.processTelemetryEvent(event)
        }

        override fun processTelemetryEvent(event: VolumeTapEvent) {
            super.processTelemetryEvent(event)
        }
    }

    companion object
}
