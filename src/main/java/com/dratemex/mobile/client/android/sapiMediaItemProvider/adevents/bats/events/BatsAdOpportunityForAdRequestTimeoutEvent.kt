/*
 * Builds the ad-opportunity beacon for an ad request that timed out by merging the shared SAPI
 * parameters, the timeout data and the opportunity data into one flat map. A BatsEventProcessor
 * calls process, which hands the event back to outputToBats. isFromUserInteraction is not
 * overridden, so it stays false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

class BatsAdOpportunityForAdRequestTimeoutEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adRequestTimeOutForAdOpportunityBatsData: AdRequestTimeOutForAdOpportunityBatsData,
    val adOpportunityBatsData: AdOpportunityBatsData): BatsAdEvent {
    /**
     * Sent under the ad-opportunity beacon rather than a beacon of its own, so the timeout
     * parameters are what set this event apart.
     */
    override val beaconName = AdBeaconName.AD_OPPORTUNITY.beaconName

    override fun transformForBats(): Map<String, Any?> {
        // Merges in a fixed order: common params, then timeout params, then opportunity params,
        // and last the logging object held by the common data.
        return commonSapiBatsData.toParamsMap()
            .combineWith(adRequestTimeOutForAdOpportunityBatsData.toParamsMap())
            .combineWith(adOpportunityBatsData.toParamsMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }
}
