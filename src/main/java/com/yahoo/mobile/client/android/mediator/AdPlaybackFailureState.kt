/*
 * Handles events while the mediator is in its ad-playback-failure phase. Only a video error is
 * accepted: it goes to the delegate, and the mediator returns to NOT_IN_AD_STATE. Every other
 * event type goes to the mediator's wrong-state path tagged with AD_PLAYBACK_FAILURE_STATE. That
 * path throws in debug builds and otherwise reports the event and moves the mediator to
 * ILLEGAL_STATE.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.yahoo.mobile.client.android.processTelemetryEvent

/**
 * The mediator is held so the handler can change its phase; the handler keeps no other state.
 */
class AdPlaybackFailureState(override var adEventMediator: AdEventMediator) :
    IAdPlaybackPhaseState {

    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // Reporting comes before the reset; once the phase is NOT_IN_AD_STATE, the mediator's next
        // dispatch uses that phase's handler instead of this one.
        skyhighAdsDelegate.processTelemetryEvent(videoErrorEvent)
        adEventMediator.changeStateToNotInAdState()
    }

    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        // An ad completion is treated as out of order in this phase; no reason string is passed,
        // so an empty one is reported.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE, adCompleteTelemetryEvent,
            skyhighAdsDelegate
        )
    }

    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE, videoIncompleteWithBreakItemEvent,
            skyhighAdsDelegate
        )
    }

    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE, adStartEvent, skyhighAdsDelegate
        )
    }

    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.AD_PLAYBACK_FAILURE_STATE,
            hadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate
        )
    }
}
