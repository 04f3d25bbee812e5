/*
 * Reports an ad opportunity that was not taken and found no ad. It sends a single BATS opportunity
 * event carrying the break item's initialization and resolution latencies.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent

data class NoAdFoundWithOpportunityNotTaken (val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {

    fun process(batsEventProcessor: BatsEventProcessor) {
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem
        // Unlike the had-opportunity case, no fallback, ad call or VAST events follow.
        BatsAdOpportunityEvent(
            commonSapiBatsData,
            AdOpportunityBatsData(
                breakItem.adInitializationLatencyMs,
                breakItem.adResolutionLatencyMs
            )
        ).process(batsEventProcessor)
    }
}
