/*
 * Models the ad-error beacon named by AdBeaconName.AD_ERROR: it joins shared SAPI fields with
 * error details into one parameter map and, when processed, passes itself to the processor's
 * outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdErrorBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdErrorEvent(override val commonSapiBatsData: CommonSapiBatsData,
                            val adErrorBatsData: AdErrorBatsData) : BatsAdEvent {

    /**
     * It is declared in the body, so the data class's generated equals and copy leave it out.
     */
    override val beaconName: String = AdBeaconName.AD_ERROR.beaconName

    override fun transformForBats(): Map<String, Any> {
        // Combine the event params with the logging object values
        val idErrorParamsMap = combineWith(commonSapiBatsData.toParamsMap(),
                adErrorBatsData.toParamsMap())
        // The logging object is merged last, after the common and error params.
        return combineWith(idErrorParamsMap, commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }
}
