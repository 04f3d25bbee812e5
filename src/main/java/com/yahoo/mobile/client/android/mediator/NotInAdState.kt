/*
 * Decides where the ad mediator goes next when a telemetry event arrives while playback is outside
 * an ad break. The class keeps no state of its own beyond the mediator it is given, and each
 * handler simply picks one of the mediator's changeStateTo methods, passing the event and the
 * delegate through unchanged. An ad start leads to the success state and a video error to the
 * failure state. No-ad events are split by the break item's ad type, while ad complete and
 * incomplete events are reported as arriving in the wrong state.
 */
package com.yahoo.mobile.client.android.mediator

import com.dratemex.mobile.ad.client.model.AdType
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate

/**
 * Representation for a state representing we are not in a break.
 */
class NotInAdState(override var adEventMediator: AdEventMediator) : IAdPlaybackPhaseState {
    /**
     * The break item is cast to SapiBreakItem to read its ad type: NO_AD and NO_OPP each lead to
     * their own state, and any other ad type becomes an illegal-state transition tagged with the
     * reason "invalid ad type".
     */
    override fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        when ((hadAdOpportunityYetNoAdFoundTelemetryEvent.breakItem as SapiBreakItem).adType) {
            AdType.NO_AD -> adEventMediator.changeStateToNoAdFoundState(
                hadAdOpportunityYetNoAdFoundTelemetryEvent,
                skyhighAdsDelegate
            )
            AdType.NO_OPP -> adEventMediator.changeStateToNoOpportunityState(
                hadAdOpportunityYetNoAdFoundTelemetryEvent,
                skyhighAdsDelegate
            )
            else -> adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
                PlaybackPhaseState.NOT_IN_AD_STATE,
                hadAdOpportunityYetNoAdFoundTelemetryEvent,
                skyhighAdsDelegate,
                "invalid ad type"
            )
        }
    }

    /**
     * A completion arriving outside a break has no ad start before it, so the mediator records it
     * as sent in the wrong state instead of changing to a completion state.
     */
    override fun processAdCompleteEvent(
        adCompleteTelemetryEvent: AdCompleteTelemetryEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToIllegalStateWhenSentTelemetryEventInWrongState(
            PlaybackPhaseState.NOT_IN_AD_STATE,
            adCompleteTelemetryEvent,
            skyhighAdsDelegate
        )
    }

    /**
     * An incomplete ad event is likewise treated as a wrong-state event rather than a normal
     * transition.
     */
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

    /**
     * This is the only handler here that moves playback into a running break, by switching the
     * mediator to the success state.
     */
    override fun processAdStartEvent(
        adStartEvent: AdStartEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToAdPlaybackSuccessState(adStartEvent, skyhighAdsDelegate)
    }

    /**
     * A video error counts as an ad playback failure, not as an illegal state, even though no
     * break has started.
     */
    override fun processVideoErrorEvent(
        videoErrorEvent: VideoErrorEvent,
        skyhighAdsDelegate: SkyhighAdsDelegate<SapiMediaItem>
    ) {
        adEventMediator.changeStateToAdPlaybackFailureState(videoErrorEvent, skyhighAdsDelegate)
    }
}
