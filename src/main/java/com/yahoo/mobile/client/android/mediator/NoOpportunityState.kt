/*
 * Handles ad events in the no-opportunity phase. The had-opportunity-no-ad event is the single
 * event accepted: it is reported with the no-opportunity variant of the delegate extension and
 * followed by a return to the not-in-ad state. The other four events, ad complete, incomplete,
 * start and video error, are sent unreported to the mediator's wrong-state handler tagged
 * NO_OPPORTUNITY_STATE.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.yahoo.mobile.client.android.processTelemetryEventForNoOpportunity

/**
 * Accepts the same single event as NoAdFoundState. The two differ only in the reporting extension
 * and in the state tag they pass when rejecting an event.
 */
internal class NoOpportunityState(override var adEventMediator: AdEventMediator) : IAdPlaybackPhaseState {

    /**
     * Reports the event as a no-opportunity telemetry event and returns to the not-in-ad state.
     */
    override fun processHadOpportunityNoAdResponseEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent, skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>) {

        skyhighAdsDelegate.processTelemetryEventForNoOpportunity(hadAdOpportunityYetNoAdFoundTelemetryEvent)
        // Runs after reporting, so the delegate has the event before the mediator switches state.
        adEventMediator.changeStateToNotInAdState()
    }

    /**
     * Each rejection passes NO_OPPORTUNITY_STATE as the state tag, which identifies this state in
     * the wrong-state call. A handler copied from another state class must have its tag changed.
     */
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE,
            adCompleteTelemetryEvent,
            skyhighAdsDelegate
        )
    }

    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE,
            videoIncompleteWithBreakItemEvent,
            skyhighAdsDelegate
        )
    }

    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE,
            adStartEvent,
            skyhighAdsDelegate
        )
    }

    /**
     * Video errors are rejected here too, whereas AdPlaybackSuccessState reports them and then
     * leaves the ad.
     */
    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_OPPORTUNITY_STATE,
            videoErrorEvent,
            skyhighAdsDelegate
        )
    }
}
