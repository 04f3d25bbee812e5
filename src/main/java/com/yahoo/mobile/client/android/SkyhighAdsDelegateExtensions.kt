/*
 * Translates player telemetry events into ad events for a SkyhighAdsDelegate over SapiMediaItem.
 * Each function builds an ad event from the telemetry event's common inputs, produced by
 * createCommonSapiBatsInputData, plus any event-specific fields, and then processes it. It passes
 * the event to the delegate's vastEventProcessor, its batsEventProcessor, or both. Overloads are
 * chosen by parameter type, while the separately named functions give a second mapping for an
 * event type that already has an overload. Not-completed, timeout, resolution, wrong-state,
 * opportunity-not-taken and source-submitted events reach only batsEventProcessor, and mute
 * changes reach only vastEventProcessor. Nothing is stored here, so each call stands alone.
 */
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdClickEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdCompletedEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdErrorEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdMuteChangedEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdNotCompletedEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdProgressEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdResolutionEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdSourceSubmittedToMediaItemMediaSourceEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdStartedEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.AdTimeOutEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.HadAdOpportunityYetNoAdFoundEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.NoAdFoundWithOpportunityNotTaken
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.TelemetryEventWasInWrongAdMediatorState
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.yahoo.mobile.client.android.mediator.PlaybackPhaseState

/**
 * Position and duration go over in milliseconds, for example 5000 of 15000 ms, and reach both
 * processors.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(videoProgressEvent : VideoProgressEvent) {
    AdProgressEvent(videoProgressEvent.currentPositionMs, videoProgressEvent.durationMs, videoProgressEvent.createCommonSapiBatsInputData()).process(vastEventProcessor, batsEventProcessor)
}

/**
 * The overload taking the same HadAdOpportunityYetNoAdFoundTelemetryEvent sends
 * HadAdOpportunityYetNoAdFoundEvent to both processors, whereas this one sends
 * NoAdFoundWithOpportunityNotTaken to batsEventProcessor only, so the caller picks the outcome by
 * which function it calls.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEventForNoOpportunity(hadAdOpportunityYetNoAdFoundTelemetryEvent:
                                                                            HadAdOpportunityYetNoAdFoundTelemetryEvent) {
    NoAdFoundWithOpportunityNotTaken(hadAdOpportunityYetNoAdFoundTelemetryEvent.createCommonSapiBatsInputData()).process(batsEventProcessor)
}


/**
 * Reports a telemetry event that arrived while the mediator was in an unexpected phase, with the
 * caller's free-text reason and the phase sent as its name string rather than the
 * PlaybackPhaseState value.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEventWasInWrongAdMediatorState(reason : String,
                                                                                     shouldNotBePresentTelemetryEvent: TelemetryEventWithMediaItem,
                                                                                     playbackPhaseState :
                                                                                     PlaybackPhaseState) {
    TelemetryEventWasInWrongAdMediatorState(reason,
            playbackPhaseState.name,
            shouldNotBePresentTelemetryEvent.createCommonSapiBatsInputData()).process(batsEventProcessor)
}

/**
 * Takes the same VideoErrorEvent as the processTelemetryEvent overload, but reports it as a
 * not-completed ad to batsEventProcessor only, instead of an error to both processors.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEventWithAdNotCompletedWhenVideoErrorEvent(videoErrorEvent: VideoErrorEvent) {
    AdNotCompletedEvent(videoErrorEvent.createCommonSapiBatsInputData()).process(batsEventProcessor)
}

/**
 * A timeout reaches batsEventProcessor only and carries nothing beyond the common inputs.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adRequestTimeOutEvent: AdRequestTimeOutEvent) {
    AdTimeOutEvent(adRequestTimeOutEvent.createCommonSapiBatsInputData()).process(batsEventProcessor)
}

/**
 * The error code and string are passed after the common inputs, the reverse of the order
 * AdErrorEvent takes them in.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adResolutionTelemetryEvent: AdResolutionTelemetryEvent) {
    AdResolutionEvent(adResolutionTelemetryEvent.createCommonSapiBatsInputData(), adResolutionTelemetryEvent.errorCode,
            adResolutionTelemetryEvent.errorString).process(batsEventProcessor)
}

fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent:
                                                            HadAdOpportunityYetNoAdFoundTelemetryEvent) {
    HadAdOpportunityYetNoAdFoundEvent(hadAdOpportunityYetNoAdFoundTelemetryEvent.createCommonSapiBatsInputData()).process(vastEventProcessor, batsEventProcessor)
}

fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adStartEvent: AdStartEvent) {
    AdStartedEvent(adStartEvent.createCommonSapiBatsInputData()).process(vastEventProcessor, batsEventProcessor)
}

fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adCompleteTelemetryEvent: AdCompleteTelemetryEvent) {
    AdCompletedEvent(adCompleteTelemetryEvent.createCommonSapiBatsInputData()).process(vastEventProcessor, batsEventProcessor)
}

/**
 * Produces the same AdNotCompletedEvent as the video-error variant, so bats sees both cases alike.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent){
    AdNotCompletedEvent(videoIncompleteWithBreakItemEvent.createCommonSapiBatsInputData()).process(batsEventProcessor)
}

/**
 * Error code and string come first and the common inputs last in this constructor.
 */
fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(videoErrorEvent : VideoErrorEvent) {
    AdErrorEvent(videoErrorEvent.errorCode, videoErrorEvent.errorString, videoErrorEvent.createCommonSapiBatsInputData())
            .process(vastEventProcessor, batsEventProcessor)
}

fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(volumeChangedEvent: VolumeChangedEvent) {
    // Only report volume change event if the mute state changed.
    if (volumeChangedEvent.hasMuteStatusChanged()) {
        // isEndVolumeMuted gives the mute state after the change, and only vastEventProcessor
        // receives it.
        AdMuteChangedEvent(volumeChangedEvent.isEndVolumeMuted(), volumeChangedEvent.createCommonSapiBatsInputData()).process(vastEventProcessor)
    }
}

fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adMoreInfoButtonTapEvent: AdMoreInfoButtonTapEvent) {
    // The click position comes from rawCurrentPositionMs, separate from the positionMs already in
    // the common inputs.
    AdClickEvent(adMoreInfoButtonTapEvent.createCommonSapiBatsInputData(),
            adMoreInfoButtonTapEvent.rawCurrentPositionMs).process(vastEventProcessor, batsEventProcessor)

}

fun SkyhighAdsDelegate<SapiMediaItem>.processTelemetryEvent(adSourceSubmittedInfoTelemetryEvent: AdSourceSubmittedInfoTelemetryEvent) {
    // stateReached from the telemetry event is forwarded unchanged, and the result goes to
    // batsEventProcessor only.
    AdSourceSubmittedToMediaItemMediaSourceEvent(adSourceSubmittedInfoTelemetryEvent.createCommonSapiBatsInputData(),
            adSourceSubmittedInfoTelemetryEvent.stateReached)
            .process(batsEventProcessor)
}
