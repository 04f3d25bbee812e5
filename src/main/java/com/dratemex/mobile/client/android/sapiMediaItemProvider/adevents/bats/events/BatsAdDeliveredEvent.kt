/*
 * Models the ad-delivered beacon: shared SAPI fields plus delivery-specific data, named by
 * AdBeaconName.AD_DELIVERY, and handed to the processor's outputToBats when processed.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdDeliveredBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdDeliveredEvent(
        override val commonSapiBatsData: CommonSapiBatsData,
        val adDeliveredBatsData: AdDeliveredBatsData
) : BatsAdEvent {

    /**
     * Because this is a body property, the generated equals, hashCode, toString and copy of this
     * data class ignore it.
     */
    override val beaconName: String = AdBeaconName.AD_DELIVERY.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * One combineWith call merges three maps in this order: common params, the logging object,
     * then delivery params.
     */
    override fun transformForBats(): Map<String, Any> =
            combineWith(commonSapiBatsData.toParamsMap(),
                    commonSapiBatsData.loggingObject, adDeliveredBatsData.toParamsMap())
}
