/*
 * Handles ad events while an ad plays in the success phase. Completion, incompletion and video
 * errors are reported to the delegate and then end the ad through the mediator. An ad start is
 * reported and the state stays the same. A no-ad-found event is rejected as arriving in the wrong
 * state. Every accepted event reaches the delegate before the mediator is asked to switch state.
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
import com.yahoo.mobile.client.android.processTelemetryEventWithAdNotCompletedWhenVideoErrorEvent

internal class AdPlaybackSuccessState(override var adEventMediator: AdEventMediator) :
    IAdPlaybackPhaseState {

    /**
     * Complete and incomplete events take the same path: they are reported through
     * processTelemetryEvent, and then changeStateToNotInAdState is called.
     */
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {

        skyhighAdsDelegate.processTelemetryEvent(adCompleteTelemetryEvent)
        adEventMediator.changeStateToNotInAdState()
    }

    override fun processAdIncompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {

        skyhighAdsDelegate.processTelemetryEvent(videoIncompleteWithBreakItemEvent)
        adEventMediator.changeStateToNotInAdState()
    }

    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {

        // Video errors go through a separate delegate extension instead of processTelemetryEvent,
        // then leave the ad the same way completion does.
        skyhighAdsDelegate.processTelemetryEventWithAdNotCompletedWhenVideoErrorEvent(videoErrorEvent)
        adEventMediator.changeStateToNotInAdState()
    }

    /**
     * This handler never switches state, so each further start event received in this state is
     * forwarded to the delegate again.
     */
    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {

        skyhighAdsDelegate.processTelemetryEvent(adStartEvent)
    }

    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {

        // The event is not reported to the delegate here. It goes to the mediator's wrong-state
        // handler together with this state's tag, AD_PLAYBACK_SUCCESS_STATE, and the delegate.
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.AD_PLAYBACK_SUCCESS_STATE,
            hadAdOpportunityYetNoAdFoundTelemetryEvent,
            skyhighAdsDelegate
        )
    }
}
