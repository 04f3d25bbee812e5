/*
 * Handles ad events in the no-ad-found phase. Only the had-opportunity-no-ad event is accepted: it
 * is reported through processTelemetryEvent and followed by a return to the not-in-ad state. Ad
 * complete, incomplete, start and video error events are not reported here. Each of them is passed
 * to the mediator's wrong-state handler tagged NO_AD_FOUND_STATE.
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

internal class NoAdFoundState(override var adEventMediator: AdEventMediator) : IAdPlaybackPhaseState {

    /**
     * The four rejected events share one pattern: this state's tag, the unchanged event and the
     * delegate go to the mediator. Nothing is sent to the delegate from this class for them.
     */
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE,
            adCompleteTelemetryEvent,
            skyhighAdsDelegate
        )
    }

    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE,
            videoIncompleteWithBreakItemEvent,
            skyhighAdsDelegate
        )
    }

    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE,
            videoErrorEvent,
            skyhighAdsDelegate
        )
    }

    /**
     * An ad start is rejected like the other three events; this class never switches to a playback
     * state itself.
     */
    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NO_AD_FOUND_STATE,
            adStartEvent,
            skyhighAdsDelegate
        )
    }

    /**
     * This is the only handler in this class that reports its event and leaves the state.
     * Reporting happens before the switch to the not-in-ad state. NoOpportunityState reports the
     * same event type through processTelemetryEventForNoOpportunity instead.
     */
    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {

        skyhighAdsDelegate.processTelemetryEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent)
        adEventMediator.changeStateToNotInAdState()
    }
}
