/*
 * Reports that an ad opportunity existed but no ad was found, firing only the opportunity URLs
 * with the shared macro map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

data class VastHadOpportunityYetNoAdFoundEvent(
    val opportunityTrackingUrls: List<String>,
    override val commonVastData: CommonVastData
) : VastAdEvent {
    override fun process(vastEventProcessor: VastEventProcessor) {
        // commonVastData.beacons is not fired for this event.
        vastEventProcessor.fireBeacons(opportunityTrackingUrls, commonVastData.macroMap)
    }
}
