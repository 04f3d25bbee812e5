/*
 * Reports an ad start with three fireBeacons calls that share one macro map from CommonVastData,
 * while commonVastData.beacons itself is never passed on.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

data class VastAdStartedEvent(
    val opportunityTrackingUrls: List<String>,
    val impressionTrackingUrls: List<String>,
    val startTrackingUrls: List<String>,
    override val commonVastData: CommonVastData
) : VastAdEvent {
    override fun process(vastEventProcessor: VastEventProcessor) {
        // The order is opportunity, then impression, then start; an empty list is still handed to
        // the processor.
        val macroMap = commonVastData.macroMap
        vastEventProcessor.fireBeacons(
            opportunityTrackingUrls,
            macroMap
        )
        vastEventProcessor.fireBeacons(impressionTrackingUrls, macroMap)
        vastEventProcessor.fireBeacons(
            startTrackingUrls,
            macroMap
        )
    }
}
