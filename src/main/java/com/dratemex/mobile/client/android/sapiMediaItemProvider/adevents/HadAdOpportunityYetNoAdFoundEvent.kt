/*
 * Reports an ad break where an ad opportunity came up but no ad was found, sending BATS events and
 * then a VAST event, all derived from one set of common inputs. The common BATS data is built once
 * and shared by every BATS event. The break item supplies the latencies, the fallback logging
 * entries and the opportunity tracking URLs.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallFallbackEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastHadOpportunityYetNoAdFoundEvent

data class HadAdOpportunityYetNoAdFoundEvent (val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {

    fun process(vastEventProcessor: VastEventProcessor, batsEventProcessor: BatsEventProcessor) {
        // Built once, so the opportunity, fallback and ad call events all carry the same common
        // data.
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem

        BatsAdOpportunityEvent(
            commonSapiBatsData,
            AdOpportunityBatsData(
                breakItem.adInitializationLatencyMs,
                breakItem.adResolutionLatencyMs
            )
        ).process(batsEventProcessor)

        // Sends one fallback event per fallback logging entry, in list order; an empty list sends
        // none.
        commonSapiBatsData.fallbackLoggingObject.forEach {
            BatsAdCallFallbackEvent(
                commonSapiBatsData,
                it
            ).process(batsEventProcessor)
        }
        // Sent after the opportunity and fallback events, so the processor receives all three
        // kinds in that order.
        BatsAdCallEvent(commonSapiBatsData).process(batsEventProcessor)

        val commonVastData =
            CommonSapiVastDataBuilder(
                emptyList(), commonSapiDataBuilderInputs
            ).build()
        val hadOpportunityYetNoAdFoundEvent =
            VastHadOpportunityYetNoAdFoundEvent(
                breakItem.opportunityTrackingUrls,
                commonVastData
            )
        // The VAST event is sent only after every BATS event has already been handed to its
        // processor.
        hadOpportunityYetNoAdFoundEvent.process(vastEventProcessor)
    }
}
