/*
 * Forwards player telemetry to Comscore streaming analytics through a behavior graph. A listener
 * on the player pushes each telemetry event into a moment inside a graph action. One behavior
 * turns those events into a playback state and attaches Comscore metadata as side effects. A
 * second behavior reacts to that state by calling notifyPlay, notifyPause or notifyEnd on the
 * current analytics instance. The extent joins the graph when constructed, and it removes itself
 * and its listener when playback finishes or input data for Comscore cannot be built.
 */
package com.dratemex.mobile.client.android.comscore

import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.comscore.data.ComscoreDataType
import com.dratemex.mobile.client.android.comscore.extensions.createComscoreInputData
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.behaviorgraph.Behavior
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment
import com.valsatec.behaviorgraph.exception.BehaviorGraphException
import com.valsatec.mobile.client.android.behaveg.Globals

/**
 * The Comscore extent
 *
 * @property player [VDMSPlayer]
 * @property graph [Graph]
 * @property comscoreAnalytics input comscore configuration
 * @property snoopyEmitter emitter for logging exceptions and anomalies
 */
class ComscoreExtent(
    private val player: VDMSPlayer,
    graph: Graph,
    internal var comscoreAnalytics: StreamingAnalytics,
    internal val snoopyEmitter: SnoopyEmitter
) : Extent<ComscoreExtent>(graph) {
    companion object {
        const val tag = "ComscoreExtent"
    }

    /**
     * Set by a pause request and cleared by the next PlayingEvent. This makes only a resume after
     * a pause count as PLAYING; a PlayingEvent without an earlier pause changes nothing.
     */
    internal var pauseRequested = false

    /**
     * Each event is wrapped in its own graph action, so the moment update and the behaviors it
     * triggers all run within one graph event.
     */
    private val telemetryListener: TelemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            graph.action("updatingTelemetryResource") {
                telemetryEventMoment.update(event)
            }
        }
    }

    /**
     * Holds the latest telemetry event; justUpdated is true only during the graph event that set
     * it.
     */
    val telemetryEventMoment: Moment<TelemetryEvent> = Moment(this)
    /**
     * Written only by the telemetry behavior and read by the playback state behavior, which keeps
     * event parsing separate from Comscore calls.
     */
    internal val playbackStateMoment: Moment<PlaybackState> = Moment(this)

    /**
     * Constructor for [ComscoreExtent] that uses the global [Graph].
     *
     * @param player [VDMSPlayer] player
     * @param comscoreAnalytics input comscore configuration
     * @param snoopyEmitter emitter for logging exceptions and anomalies
     */
    constructor(
        player: VDMSPlayer,
        comscoreAnalytics: StreamingAnalytics,
        snoopyEmitter: SnoopyEmitter
    ) : this(player, Globals.graph, comscoreAnalytics, snoopyEmitter)

    /**
     * Detaches the Comscore from the player and graph
     */
    internal fun detach() {
        // The listener is removed first so no further events reach the moment, then the extent
        // leaves the graph.
        player.removeTelemetryListener(telemetryListener)
        removeFromGraph()
    }

    /**
     * Kotlin runs initializers in declaration order, so the listener and both moments declared
     * above are ready here; moving this block above them would use uninitialized fields.
     */
    init {
        player.addTelemetryListener(telemetryListener)
        createTelemetryBehavior()
        createPlaybackStateBehavior()
        graph.action("addingComscoreExtent") {
            addToGraph()
        }
    }

    enum class PlaybackState {
        NOT_STARTED,
        PAUSED,
        PLAYING,
        AD_START,
        AD_COMPLETE,
        VIDEO_START,
        VIDEO_COMPLETE,
        FINISHED
    }

    /**
     * Demands playbackStateMoment and supplies nothing. It only issues Comscore calls, each
     * wrapped in a side effect.
     */
    private fun createPlaybackStateBehavior(): Behavior {
        val behavior = makeBehavior(listOf(playbackStateMoment), null) {
            // The behavior can run without a new state, so it exits unless the state changed in
            // this event.
            if (!playbackStateMoment.justUpdated) {
                return@makeBehavior
            }

            when (playbackStateMoment.value) {
                PlaybackState.AD_START,
                PlaybackState.VIDEO_START,
                PlaybackState.PLAYING -> {
                    sideEffect("analyticsContentStartToComscore") {
                        comscoreAnalytics.notifyPlay()
                    }
                }
                PlaybackState.PAUSED -> {
                    sideEffect("analyticsContentPauseToComscore") {
                        comscoreAnalytics.notifyPause()
                    }
                }
                PlaybackState.AD_COMPLETE -> {
                    sideEffect("analyticsContentEndToComscore") {
                        comscoreAnalytics.notifyEnd()
                    }
                }
                PlaybackState.VIDEO_COMPLETE -> {
                    sideEffect("analyticsContentEndToComscore") {
                        comscoreAnalytics.notifyEnd()
                        // After content ends, a fresh StreamingAnalytics replaces the old one, so
                        // metadata and notifications for later content go to the new instance.
                        comscoreAnalytics = StreamingAnalytics()
                    }
                }
                PlaybackState.FINISHED -> {
                    sideEffect("analyticsEndToComscore") {
                        comscoreAnalytics.notifyEnd()
                    }
                    // Unlike the notifyEnd call, detach is not wrapped in a side effect, so the
                    // extent leaves the graph as part of this behavior run.
                    detach()
                }
                // ignore NOT_STARTED state
                else -> return@makeBehavior
            }
        }
        return behavior
    }

    /**
     * Demands telemetryEventMoment and supplies playbackStateMoment, which lets it update the
     * state that the other behavior then reacts to.
     */
    private fun createTelemetryBehavior(): Behavior {
        val behavior = makeBehavior(listOf(telemetryEventMoment),
            listOf(playbackStateMoment)) {
            if (!telemetryEventMoment.justUpdated) {
                return@makeBehavior
            }

            val telemetry = telemetryEventMoment.value
            // A BehaviorGraphException raised while handling an event is logged as a warning in a
            // side effect instead of being thrown out of the behavior.
            try {
                // If data is null, detach Comscore and exit
                when (telemetry) {
                    is VideoStartedEvent -> {
                        // If the event yields input data, its metadata is applied as a side effect
                        // and the state moves on; if createComscoreInputData returns null, the
                        // extent detaches.
                        telemetry.createComscoreInputData()?.let {
                            sideEffect("videoContentMetadata") {
                                it.applyMetadata(ComscoreDataType.CONTENT)
                            }
                            playbackStateMoment.update(PlaybackState.VIDEO_START)
                        } ?: detach()
                    }
                    is AdStartEvent -> {
                        telemetry.createComscoreInputData()?.let {
                            sideEffect("csaiAdMetadata") {
                                it.applyMetadata(ComscoreDataType.CSAI_AD)
                            }
                            playbackStateMoment.update(PlaybackState.AD_START)
                        } ?: detach()
                    }
                    is LiveInStreamBreakItemStartedEvent -> {
                        // Break items in a live stream carry SSAI ad metadata but reach the same
                        // AD_START state as client-side ads.
                        telemetry.createComscoreInputData()?.let {
                            sideEffect("ssaiAdMetadata") {
                                it.applyMetadata(ComscoreDataType.SSAI_AD)
                            }
                            playbackStateMoment.update(PlaybackState.AD_START)
                        } ?: detach()
                    }
                    is ContentChangedEvent -> {
                        // A content change counts as a content start only for live streams that
                        // are not showing an ad; any other content change is ignored.
                        if(telemetry.isLive() && !telemetry.isPlayingAd()) {
                            telemetry.createComscoreInputData()?.let {
                                sideEffect("contentMetadata") {
                                    it.applyMetadata(ComscoreDataType.CONTENT)
                                }
                                playbackStateMoment.update(PlaybackState.VIDEO_START)
                            } ?: detach()
                        }
                    }
                    is PlayingEvent -> {
                        // Example: PauseRequestedEvent sets the flag and moves to PAUSED, which
                        // calls notifyPause. The next PlayingEvent moves to PLAYING, which calls
                        // notifyPlay, and clears the flag. A second PlayingEvent then does
                        // nothing.
                        if (pauseRequested) {
                            playbackStateMoment.update(PlaybackState.PLAYING)
                            pauseRequested = false
                        }
                    }
                    is VideoCompletedEvent -> {
                        playbackStateMoment.update(PlaybackState.VIDEO_COMPLETE)
                    }
                    is AdCompleteTelemetryEvent,
                    is LiveInStreamBreakItemEndedEvent -> {
                        playbackStateMoment.update(PlaybackState.AD_COMPLETE)
                    }
                    is PauseRequestedEvent -> {
                        pauseRequested = true
                        playbackStateMoment.update(PlaybackState.PAUSED)
                    }
                    is PlayerReleasedEvent,
                    is VideoErrorEvent -> {
                        playbackStateMoment.update(PlaybackState.FINISHED)
                    }
                    else -> { return@makeBehavior }
                }
            } catch (e: BehaviorGraphException) {
                sideEffect("behaviorGraphException") {
                    snoopyEmitter.logSnoopyWarning(e)
                }
            }
        }

        return behavior
    }

    /**
     * Builds data for the given type, maps its contentType to the media type and its transformed
     * values to custom labels, then sets the result on whichever analytics instance
     * comscoreAnalytics holds when the side effect runs.
     */
    private fun ComscoreDataInputs.applyMetadata(type: ComscoreDataType) {
        val data = buildFor(type)
        val contentMetadata =
            ContentMetadata.Builder()
                .mediaType(data.contentType)
                .customLabels(data.transformForComscore())
                .build()
        comscoreAnalytics.setMetadata(contentMetadata)
    }
}
