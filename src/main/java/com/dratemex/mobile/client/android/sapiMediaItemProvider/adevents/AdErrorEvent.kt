/*
 * Handles an ad that failed to load. It posts a fixed sequence of Bats events: an opportunity
 * event with initialization and resolution latencies, one fallback event per fallback logging
 * entry, an ad call event, and an error event. After those, it posts a single Vast error event
 * that targets the opportunity and error tracking URLs. All Bats events share one built common
 * data object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdErrorBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallFallbackEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdErrorEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastAdErrorEvent

/**
 * [AdErrorEvent] is fired when ad loading fails.
 */
internal data class AdErrorEvent(
    val playerErrorCode: String,
    val playerErrorString: String,
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {

    /**
     * [process] method posts ad error event to Bats and Vast event processors.
     * @param vastEventProcessor Vast event processor.
     * @param batsEventProcessor Bats event processor.
     */
    fun process(vastEventProcessor: VastEventProcessor, batsEventProcessor: BatsEventProcessor) {
        // This is built once and reused for every Bats event below, so all of them carry identical
        // common fields.
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem

        // The opportunity event is posted first, with both latency values taken from the break
        // item.
        val adOpportunityEvent = BatsAdOpportunityEvent(
            commonSapiBatsData,
            AdOpportunityBatsData(breakItem.adInitializationLatencyMs, breakItem.adResolutionLatencyMs)
        )

        adOpportunityEvent.process(batsEventProcessor)

        // post a fallback event for each fallback logging entry
        commonSapiBatsData.fallbackLoggingObject.forEach {
            // Entries are posted in iteration order; an empty fallbackLoggingObject posts no
            // fallback events.
            val adCallFallbackEvent = BatsAdCallFallbackEvent(
                commonSapiBatsData,
                it
            )
            adCallFallbackEvent.process(batsEventProcessor)
        }

        // The ad call event follows all fallback events and carries only the common data.
        val adCallEvent = BatsAdCallEvent(
            commonSapiBatsData
        )
        adCallEvent.process(batsEventProcessor)

        // The payload carries the player's code and string plus MEDIA_PLAYBACK_ERROR_CODE, which
        // is the same for every error this class posts.
        val adErrorEvent = BatsAdErrorEvent(
            commonSapiBatsData,
            AdErrorBatsData(playerErrorCode, playerErrorString, MEDIA_PLAYBACK_ERROR_CODE)
        )
        adErrorEvent.process(batsEventProcessor)

        // The URL list is empty because the error event receives its tracking URLs directly in its
        // constructor below.
        val commonVastData = CommonSapiVastDataBuilder(emptyList(), commonSapiDataBuilderInputs).build()

        // The player error code is passed to the Vast event as well, alongside the opportunity and
        // error URL lists.
        val adErrorVastEvent = VastAdErrorEvent(
            breakItem.opportunityTrackingUrls,
            breakItem.errorTrackingUrls,
            playerErrorCode,
            commonVastData
        )
        // This runs after all Bats events, so an exception in any Bats post skips the Vast error.
        adErrorVastEvent.process(vastEventProcessor)
    }

    companion object {
        /**
         * This can be read from outside, but the private setter confines writes to this class.
         */
        var TAG: String = "AdErrorEvent"
            private set
        /**
         * This value is sent unchanged as the third AdErrorBatsData field, whatever
         * playerErrorCode is.
         */
        var MEDIA_PLAYBACK_ERROR_CODE: String = "114"
            private set
    }
}
