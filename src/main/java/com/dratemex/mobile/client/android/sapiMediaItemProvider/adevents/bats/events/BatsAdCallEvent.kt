/*
 * Wraps the shared SAPI BATS data as the ad-call beacon. process passes the event itself to
 * BatsEventProcessor.outputToBats, and transformForBats builds the parameters from the common data
 * alone.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

internal data class BatsAdCallEvent(override val commonSapiBatsData: CommonSapiBatsData) : BatsAdEvent {
    override val beaconName: String = AdBeaconName.AD_CALL.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // run makes the common data the receiver, so its own params map is combined with its
        // loggingObject, and no event-specific fields are added.
        return commonSapiBatsData.run { this.toParamsMap().combineWith(this.loggingObject) }
    }
}
