/*
 * Reports an ad request timeout as two bats events. process builds the common bats data once from
 * the shared inputs. It sends an opportunity event carrying the taken value and the break's
 * initialization and resolution latencies, then an ad-call event carrying the reason code.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdCallBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallForAdRequestTimeoutEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityForAdRequestTimeoutEvent

/**
 * Holds only the shared builder inputs; unlike the ad-start event, it sends no vast event and
 * reads no tracking URLs.
 */
data class AdTimeOutEvent(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {

    companion object {
        // taken value for time out
        const val TAKEN = 1

        // reason code for time out
        const val R_CODE = 105
    }

    /**
     *  Handle ad fetch time out event
     *
     *  @param batsEventProcessor bats processor.
     */
    fun process(batsEventProcessor: BatsEventProcessor) {

        // bats event
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()

        // The break item is read here only for its two latencies.
        val breakItem = commonSapiDataBuilderInputs.breakItem

        // ad request timeout for opportunity event
        val adRequestTimeOutForAdOpportunityBatsData = AdRequestTimeOutForAdOpportunityBatsData(TAKEN)
        // Both timeout payloads are fixed by the companion constants, 1 and 105, whatever the
        // break.
        val adRequestTimeOutForAdCallBatsData = AdRequestTimeOutForAdCallBatsData(R_CODE)

        val adOpportunityBatsData = AdOpportunityBatsData(breakItem.adInitializationLatencyMs,
                breakItem.adResolutionLatencyMs)

        // The opportunity event is sent before the ad-call event, and both get the same common
        // data.
        BatsAdOpportunityForAdRequestTimeoutEvent(commonSapiBatsData,
                adRequestTimeOutForAdOpportunityBatsData,
                adOpportunityBatsData).process(batsEventProcessor)

        // ad request time out for ad call event
        BatsAdCallForAdRequestTimeoutEvent(commonSapiBatsData,
                adRequestTimeOutForAdCallBatsData).process(batsEventProcessor)
    }
}
