/*
 * Describes an ad view beacon. The event holds the common SAPI data and the view data, and
 * transformForBats joins them into one parameter map. process returns control to the processor
 * through outputToBats with this event.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdViewBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdViewEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adViewBatsData: AdViewBatsData): BatsAdEvent {
    /**
     * Declared in the body, so the data class leaves it out of equals, hashCode and copy.
     */
    override val beaconName = AdBeaconName.AD_VIEW.beaconName

    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData.toParamsMap()
            .combineWith(adViewBatsData.toParamsMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }
}
