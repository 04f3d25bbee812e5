/*
 * Turns callbacks and telemetry from one VDMSPlayer into behavior-graph moments and derives a
 * playback state from them. The player listener and the analytics collector each open a graph
 * action that updates a single moment. Three behaviors then run in a chain: moments set a
 * play-intention state and a progress state, those two are combined into a PlaybackState, and each
 * change to that state is logged back to the player as a PlaybackStateChangedEvent. The extent
 * also reports itself to Globals.allPlayersExtent when it is built and when the player is
 * released.
 */
package com.valsatec.mobile.client.android.behaveg

import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackState
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment
import com.valsatec.behaviorgraph.State

class VDMSPlayerExtent @JvmOverloads constructor(
    val vdmsPlayer: VDMSPlayer,
    graph: Graph = Globals.graph
) : Extent<VDMSPlayerExtent>(graph) {

    /**
     * Starts at INITIAL until the first progress, pause, stall, error or completion signal.
     */
    val playbackProgressStateEvent = State<PlaybackProgressState>(
        this,
        PlaybackProgressState.INITIAL
    )
    /**
     * The moments that carry Nothing? are always updated with null, so only their justUpdated flag
     * matters to the behaviors.
     */
    val videoProgressMomentEvent = Moment<VideoProgressEvent>(this)
    val renderedFirstFrameMomentEvent = Moment<Nothing?>(this)
    val stalledMomentEvent = Moment<Nothing?>(this)
    val pausedMomentEvent = Moment<Nothing?>(this)
    val videoErrorMomentEvent = Moment<VideoErrorEvent>(this)
    val playCompleteMomentEvent = Moment<Nothing?>(this)

    /**
     * Unlike the other two states, this one is built with an explicit name string.
     */
    val playbackPlayIntentionStateEvent = State<PlaybackPlayIntentionState>(
        this,
        PlaybackPlayIntentionState.INITIAL,
        "playbackPlayIntentionStateEvent"
    )
    /**
     * A play tap and a pause tap arrive as the same PlayPauseTapEvent type and are split into
     * these two moments by its action flag.
     */
    val playTapMomemtEvent = Moment<PlayPauseTapEvent>(this)
    val autoPlayMomentEvent = Moment<PlayingEvent>(this)
    val pauseTapMomemtEvent = Moment<PlayPauseTapEvent>(this)

    /**
     * Stays UNKNOWN until the combining behavior first finds a matching pair of intention and
     * progress values.
     */
    val playbackStateStateEvent = State<PlaybackState>(this, PlaybackState.UNKNOWN)

    /**
     * onEvent does not touch the graph itself; it hands the telemetry event to analyticsCollector,
     * whose overloads open the actions. Each other callback opens its own action. The listener is
     * registered in init, which runs after both properties are initialized.
     */
    val vdmsPlayerListener: VDMSPlayerListener = object : VDMSPlayerListener.Base() {
        override fun onEvent(event: TelemetryEvent) {
            event.processTelemetryEvent(analyticsCollector)
        }

        override fun onRenderedFirstFrame() {
            graph.action("onRenderedFirstFrame") {
                renderedFirstFrameMomentEvent.update(null)
            }
        }

        override fun onStall() {
            graph.action("onStall") {
                stalledMomentEvent.update(null)
            }
        }

        override fun onPaused() {
            graph.action("onPaused") {
                pausedMomentEvent.update(null)
            }
        }

        override fun onPlayComplete() {
            graph.action("onPlayComplete") {
                playCompleteMomentEvent.update(null)
            }
        }
    }

    /**
     * Each overload wraps exactly one moment update in its own graph action, named after the event
     * it handles.
     */
    val analyticsCollector: AnalyticsCollector = object : AnalyticsCollector {
        override fun processTelemetryEvent(playerReleasedEvent: PlayerReleasedEvent) {
            graph.action("PlayerReleasedEvent") {
                // The qualified this@VDMSPlayerExtent passes the extent itself rather than the
                // receiver of the action lambda.
                Globals.allPlayersExtent.playerExtentJustRemoved.update(this@VDMSPlayerExtent)
            }
        }

        override fun processTelemetryEvent(videoProgressEvent: VideoProgressEvent) {
            graph.action("VideoProgressEvent") {
                videoProgressMomentEvent.update(videoProgressEvent)
            }
        }

        override fun processTelemetryEvent(playPauseTapEvent: PlayPauseTapEvent) {
            // A tap that did not start playback counts as a pause tap.
            if (playPauseTapEvent.action) {
                graph.action("playPauseTapEvent") {
                    playTapMomemtEvent.update(playPauseTapEvent)
                }
            } else {
                graph.action("playPauseTapEvent") {
                    pauseTapMomemtEvent.update(playPauseTapEvent)
                }
            }
        }

        // A PlayingEvent is fed to autoPlayMomentEvent, which the intention behavior treats the
        // same as a play tap.
        override fun processTelemetryEvent(playingEvent: PlayingEvent) {
            graph.action("autoPlayMomentEvent") {
                autoPlayMomentEvent.update(playingEvent)
            }
        }

        override fun processTelemetryEvent(videoErrorEvent: VideoErrorEvent) {
            graph.action("videoErrorMomentEvent") {
                videoErrorMomentEvent.update(videoErrorEvent)
            }
        }
    }

    /**
     * Behaviors are defined before the listener is added, so player callbacks only reach moments
     * that already have behaviors attached.
     */
    init {
        // Derives whether playback is meant to be running from taps, autoplay, errors and completion.
        makeBehavior(
            listOf(
                playTapMomemtEvent,
                autoPlayMomentEvent,
                pauseTapMomemtEvent,
                videoErrorMomentEvent,
                playCompleteMomentEvent
            ),
            listOf(playbackPlayIntentionStateEvent)
        ) {
            // Play signals are checked first: if a play tap and a pause tap both land in the same
            // graph update, the intention becomes RESUMED.
            if (playTapMomemtEvent.justUpdated || autoPlayMomentEvent.justUpdated) {
                playbackPlayIntentionStateEvent.update(PlaybackPlayIntentionState.RESUMED, true)
            } else if (pauseTapMomemtEvent.justUpdated || videoErrorMomentEvent.justUpdated || playCompleteMomentEvent.justUpdated) {
                playbackPlayIntentionStateEvent.update(PlaybackPlayIntentionState.PAUSED, true)
            }
        }

        // Derives whether the player is actually advancing through the media.
        makeBehavior(
            listOf(
                videoProgressMomentEvent,
                renderedFirstFrameMomentEvent,
                pausedMomentEvent,
                playCompleteMomentEvent,
                stalledMomentEvent,
                videoErrorMomentEvent
            ),
            listOf(playbackProgressStateEvent)
        ) {
            // A rendered first frame counts as progress, just like a progress event. If progress
            // and a stall arrive in the same update, PROGRESSING wins.
            if (videoProgressMomentEvent.justUpdated || renderedFirstFrameMomentEvent.justUpdated) {
                playbackProgressStateEvent.update(PlaybackProgressState.PROGRESSING, true)
            } else if (pausedMomentEvent.justUpdated || playCompleteMomentEvent.justUpdated || stalledMomentEvent.justUpdated || videoErrorMomentEvent.justUpdated) {
                playbackProgressStateEvent.update(PlaybackProgressState.NOTPROGRESSING, true)
            }
        }

        // Combines intention and progress into the overall playback state.
        makeBehavior(
            listOf(playbackPlayIntentionStateEvent, playbackProgressStateEvent),
            listOf(playbackStateStateEvent)
        ) {
            // For example, intention RESUMED with progress NOTPROGRESSING yields WAITING. While
            // either input is still INITIAL, none of the branches write anything, so the state
            // keeps its last value, which is UNKNOWN at first.
            if (playbackPlayIntentionStateEvent.justUpdated || playbackProgressStateEvent.justUpdated) {
                if (PlaybackProgressState.PROGRESSING == playbackProgressStateEvent.value
                    && PlaybackPlayIntentionState.RESUMED == playbackPlayIntentionStateEvent.value
                ) {
                    playbackStateStateEvent.update(PlaybackState.PLAYING, true)
                } else if (PlaybackProgressState.NOTPROGRESSING == playbackProgressStateEvent.value
                    && PlaybackPlayIntentionState.RESUMED == playbackPlayIntentionStateEvent.value
                ) {
                    playbackStateStateEvent.update(PlaybackState.WAITING, true)
                } else if (PlaybackProgressState.NOTPROGRESSING == playbackProgressStateEvent.value
                    && PlaybackPlayIntentionState.PAUSED == playbackPlayIntentionStateEvent.value
                ) {
                    playbackStateStateEvent.update(PlaybackState.PAUSED, true)
                } else if (PlaybackProgressState.PROGRESSING == playbackProgressStateEvent.value
                    && PlaybackPlayIntentionState.PAUSED == playbackPlayIntentionStateEvent.value
                ) {
                }
            }
        }

        // Reports every playback state change back to the player.
        makeBehavior(
            listOf(playbackStateStateEvent),
            null
        ) {
            // The value and trace value are read into locals during the behavior, so the side
            // effect logs the values seen in this update.
            if (playbackStateStateEvent.justUpdated) {
                val value = playbackStateStateEvent.value
                val traceValue = playbackStateStateEvent.traceValue
                sideEffect("sendPlaybackStateChangedEvent") {
                    vdmsPlayer.logEvent(
                        PlaybackStateChangedEvent(
                            value,
                            traceValue
                        )
                    )
                }
            }
        }

        // After this call, player callbacks start driving the graph through vdmsPlayerListener.
        vdmsPlayer.addVDMSPlayerListener(vdmsPlayerListener)

        // This goes through Globals.action, not graph.action, to tell the shared extent that this
        // player extent was added.
        Globals.action("playerExtentJustAdded") {
            Globals.allPlayersExtent.playerExtentJustAdded.update(this@VDMSPlayerExtent)
        }
    }

    /**
     * The behaviors only ever write PROGRESSING or NOTPROGRESSING, so INITIAL can be seen only
     * before the first signal.
     */
    enum class PlaybackProgressState {
        PROGRESSING,
        NOTPROGRESSING,
        INITIAL
    }

    /**
     * As with progress, INITIAL appears only at startup, because the intention behavior writes
     * only RESUMED or PAUSED.
     */
    enum class PlaybackPlayIntentionState {
        PAUSED,
        RESUMED,
        INITIAL
    }
}
