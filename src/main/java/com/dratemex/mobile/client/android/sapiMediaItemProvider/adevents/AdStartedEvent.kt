/*
 * Turns an ad start into tracking events. process builds the common bats data once from the shared
 * inputs. It then sends bats events in a fixed order through the bats processor: opportunity,
 * fallback ad-call, ad-call and delivered. Last, it sends one vast started event carrying the
 * break item's tracking URL lists.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdDeliveredBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallFallbackEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdDeliveredEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastAdStartedEvent

data class AdStartedEvent(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {

    /**
     * Fires the bats and vast events for an ad start.
     *
     * @param vastEventProcessor invoker for vast logic(vast data)
     * @param batsEventProcessor invoker for bats logic(bats data)
     */
    fun process(vastEventProcessor: VastEventProcessor,
                batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem

        // bats event
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()

        val adInitializationLatencyMs = breakItem.adInitializationLatencyMs
        val adResolutionLatencyMs = breakItem.adResolutionLatencyMs
        // AdTimeOutEvent builds this same latency pair from the same break item.
        val adOpportunityBatsData = AdOpportunityBatsData(adInitializationLatencyMs, adResolutionLatencyMs)

        BatsAdOpportunityEvent(commonSapiBatsData, adOpportunityBatsData).process(batsEventProcessor)

        // fall back call tracking
        commonSapiBatsData.fallbackLoggingObject.forEach { log ->
            BatsAdCallFallbackEvent(commonSapiBatsData, log).process(batsEventProcessor)
        }

        // Comes after one fallback event for each entry of fallbackLoggingObject; when that has no
        // entries, only this event follows the opportunity event.
        BatsAdCallEvent(commonSapiBatsData).process(batsEventProcessor)

        // customInfo values are cast to String?. A missing key gives null, and null goes into the
        // delivered data. A string such as "120" becomes 120L. A non-numeric string makes toLong
        // throw, which stops process before the delivered and vast events.
        val adPlaylistCreationLatencyMs = breakItem.customInfo["apl"] as String?
        val apl = adPlaylistCreationLatencyMs?.toLong()

        val adUrlConstructionLatencyMs = breakItem.customInfo["ucl"] as String?
        val ucl = adUrlConstructionLatencyMs?.toLong()

        val adDeliveredBatsData = AdDeliveredBatsData(apl, ucl)

        BatsAdDeliveredEvent(commonSapiBatsData, adDeliveredBatsData).process(batsEventProcessor)

        // The vast data comes from the same inputs as the bats data, with an empty list as its
        // first argument.
        val vastData = CommonSapiVastDataBuilder(listOf(), commonSapiDataBuilderInputs).build()

        // vast event
        val impressionTrackingUrls = breakItem.impressionTrackingUrls
        val startTrackingUrls = breakItem.startTrackingUrls
        val opportunityTrackingUrls = breakItem.opportunityTrackingUrls

        // The arguments go opportunity, impression, then start, which is not the order the lists
        // are read above.
        VastAdStartedEvent(opportunityTrackingUrls,
                impressionTrackingUrls,
                startTrackingUrls,
                vastData).process(vastEventProcessor)
    }
}
