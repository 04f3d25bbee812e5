/*
 * Tracks which phase of ad playback a player is in and sends each ad telemetry event to a handler
 * chosen by that phase. The phase lives in one mutable property. Every process call asks that
 * phase for its handler object and passes this mediator, so the handler can report through the
 * SkyhighAdsDelegate and move the mediator to its next phase. The changeStateTo methods set the
 * phase first and then dispatch the event, so the new phase's handler sees it. An event that
 * arrives in a phase that doesn't accept it goes through the wrong-state path, which throws in
 * debug builds and otherwise reports the event and leaves the mediator in ILLEGAL_STATE.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.ad.client.extensions.TAG
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.AdEventMediatorI
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.yahoo.mobile.client.android.processTelemetryEventWasInWrongAdMediatorState
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdEventMediator(
    var currentPlaybackPhaseState: PlaybackPhaseState,
    val isBuildConfigDebug: Boolean = false
) : AdEventMediatorI {
    /**
     * Not stored: each read calls create(this) on the current phase value, so the handler always
     * matches the phase at the moment of the call, even one the previous handler just changed.
     */
    private val currentPlaybackState: IAdPlaybackPhaseState
        get() = currentPlaybackPhaseState.create(this)

    companion object {

        @JvmStatic
        fun create() : AdEventMediator {
            // New mediators start outside any ad with the debug flag off, so wrong-state events
            // are reported rather than thrown.
            return AdEventMediator(PlaybackPhaseState.NOT_IN_AD_STATE)
        }
    }

    fun changeStateToAdPlaybackFailureState(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // The phase must be assigned before dispatch, because processVideoErrorEvent takes its
        // handler from this value.
        currentPlaybackPhaseState = PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE
        processVideoErrorEvent(videoErrorEvent, skyhighAdsDelegate)
        this.TAG
    }

    fun changeStateToAdPlaybackSuccessState(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackPhaseState = PlaybackPhaseState.AD_PLAYBACK_SUCCESS_STATE
        processAdStartEvent(adStartEvent, skyhighAdsDelegate)
        this.TAG
    }

    fun changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
        playbackPhaseState: PlaybackPhaseState,
        shouldNotBePresentTelemetryEvent: TelemetryEventWithMediaItem,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>,
        reason: String = ""
    ) {
        // With the flag on, the exception escapes before the delegate is told or the phase
        // changes, so the mediator keeps its previous phase.
        if (isBuildConfigDebug) {
            throw IllegalStateException("playbackstate: $playbackPhaseState , event: $shouldNotBePresentTelemetryEvent")
        }
        this.TAG
        "currentState: $playbackPhaseState " +
                ", current telemetry event: $shouldNotBePresentTelemetryEvent"
        // The reason is an empty string when callers, such as AdPlaybackFailureState, pass none.
        skyhighAdsDelegate.processTelemetryEventWasInWrongAdMediatorState(
            reason, shouldNotBePresentTelemetryEvent, playbackPhaseState
        )
        changeStateToIllegalState()
    }

    fun changeStateToNoAdFoundState(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // Both no-ad transitions hand the same event type to the handler of the phase just set;
        // only the phase value differs.
        currentPlaybackPhaseState = PlaybackPhaseState.NO_AD_FOUND_STATE
        processHadOpportunityNoAdResponseEvent(
            hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate
        )
        this.TAG
    }

    fun changeStateToNoOpportunityState(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackPhaseState = PlaybackPhaseState.NO_OPPORTUNITY_STATE
        processHadOpportunityNoAdResponseEvent(
            hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate
        )
        this.TAG
    }

    /**
     * Private, so ILLEGAL_STATE is entered only through the wrong-state path after it has reported
     * the event.
     */
    private fun changeStateToIllegalState() {
        currentPlaybackPhaseState = PlaybackPhaseState.ILLEGAL_STATE
    }

    fun changeStateToNotInAdState() {
        currentPlaybackPhaseState = PlaybackPhaseState.NOT_IN_AD_STATE
    }

    /**
     * Pure dispatch: the phase handler decides whether the event is accepted and which phase
     * follows.
     */
    fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackState.processAdCompleteEvent(
            adCompleteTelemetryEvent, skyhighAdsDelegate
        )
    }

    fun processAdInCompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackState.processAdIncompleteEvent(
            videoIncompleteWithBreakItemEvent, skyhighAdsDelegate
        )
    }

    fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackState.processAdStartEvent(adStartEvent, skyhighAdsDelegate)
    }

    fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackState.processHadOpportunityNoAdResponseEvent(
            hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate
        )
    }

    fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        currentPlaybackState.processVideoErrorEvent(videoErrorEvent, skyhighAdsDelegate)
    }
}
