/*
 * Represents the ad-call fallback beacon: the shared SAPI BATS data plus a caller-supplied map of
 * string logging params. process passes the event to BatsEventProcessor.outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

internal data class BatsAdCallFallbackEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                            val fallbackLoggingParams: Map<String, String>) : BatsAdEvent {
    override val beaconName: String = AdBeaconName.AD_CALL_FALLBACK.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Unlike BatsAdCallEvent, the common loggingObject is not merged in here, and the fallback
        // params are combined with the common params instead.
        return commonSapiBatsData.toParamsMap().combineWith(fallbackLoggingParams)
    }
}
