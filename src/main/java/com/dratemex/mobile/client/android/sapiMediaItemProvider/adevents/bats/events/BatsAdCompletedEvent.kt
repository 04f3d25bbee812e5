/*
 * Carries the ad-complete beacon, pairing common SAPI BATS data with AdCompletedBatsData. When
 * processed, the event is handed to BatsEventProcessor.outputToBats, and its parameter map
 * combines the common params, the completion params and the common loggingObject, in that order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdCompletedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

internal data class BatsAdCompletedEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                         val adCompletedBatsData: AdCompletedBatsData) : BatsAdEvent {
    /**
     * beaconName is fixed by the class, so every instance reports under the ad-complete beacon
     * whatever data it holds.
     */
    override val beaconName: String = AdBeaconName.AD_COMPLETE.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        this.toString()
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Completion fields are combined onto the common params before the logging object is added
        // on the next line.
        val batsDataParams = commonSapiBatsData.toParamsMap().combineWith(adCompletedBatsData.toParamsMap())
        return batsDataParams.combineWith(commonSapiBatsData.loggingObject)
    }

    companion object {
        val TAG: String = "BatsAdCompletedEvent"
    }
}
