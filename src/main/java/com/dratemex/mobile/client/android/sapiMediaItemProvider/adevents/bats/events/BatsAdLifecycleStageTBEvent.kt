/*
 * Models the lifecycle-stage beacon named by AdBeaconName.AD_INFO_TB: transformForBats flattens
 * shared SAPI fields, stage data and the logging object into one map, and process passes the event
 * to the processor's outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdInfoStageReachedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdLifecycleStageTBEvent(
        override val commonSapiBatsData: CommonSapiBatsData,
        val adInfoStageReachedBatsData: AdInfoStageReachedBatsData
) : BatsAdEvent {

    /**
     * It is kept out of the constructor, so it plays no part in equality or copy of this data
     * class.
     */
    override val beaconName: String = AdBeaconName.AD_INFO_TB.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Combine the event params with the logging object values
        val adInfoStageReachedParamsMap = combineWith(commonSapiBatsData.toParamsMap(),
                adInfoStageReachedBatsData.toParamsMap())
        // This is the same two-step merge as the error event: stage params first, logging object
        // last.
        return combineWith(adInfoStageReachedParamsMap, commonSapiBatsData.loggingObject)
    }
}
