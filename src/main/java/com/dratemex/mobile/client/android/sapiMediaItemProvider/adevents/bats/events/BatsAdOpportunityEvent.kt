/*
 * Models the ad-opportunity beacon named by AdBeaconName.AD_OPPORTUNITY: transformForBats merges
 * shared SAPI fields with opportunity data, then the logging object, and process passes the event
 * to the processor's outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdOpportunityEvent(
        override val commonSapiBatsData: CommonSapiBatsData,
        val adOpportunityBatsData: AdOpportunityBatsData
) : BatsAdEvent {

    /**
     * It is set in the body rather than the constructor, so the generated copy and equals ignore
     * it.
     */
    override val beaconName: String = AdBeaconName.AD_OPPORTUNITY.beaconName

    override fun transformForBats(): Map<String, Any> {
        // Combine the event params with the logging object values
        val adOpportunityParamsMap = combineWith(commonSapiBatsData.toParamsMap(),
                adOpportunityBatsData.toParamsMap())
        // The logging object goes in last, in a separate combineWith call over the already merged
        // opportunity map.
        return combineWith(adOpportunityParamsMap, commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }
}
