/*
 * Carries the ad-click beacon: common SAPI BATS data plus click-specific AdClickBatsData. process
 * forwards the event to BatsEventProcessor.outputToBats, and transformForBats flattens both data
 * objects and the common loggingObject into one parameter map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdClickBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

internal data class BatsAdClickEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                     val adClickBatsData: AdClickBatsData) : BatsAdEvent {
    override val beaconName: String = AdBeaconName.AD_CLICK.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Same combine order as the other events that have extra data: common params, then click
        // params, then the logging object.
        val batsDataParams = commonSapiBatsData.toParamsMap().combineWith(adClickBatsData.toParamsMap())
        return batsDataParams.combineWith(commonSapiBatsData.loggingObject)
    }
}
