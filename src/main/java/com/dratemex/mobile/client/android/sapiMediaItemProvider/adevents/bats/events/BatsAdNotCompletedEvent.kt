/*
 * Models the video-not-complete beacon, which has no event-specific data, so its parameter map
 * holds only the shared SAPI fields and the logging object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdNotCompletedEvent(
        override val commonSapiBatsData: CommonSapiBatsData
) : BatsAdEvent {

    /**
     * As a body property, it is not part of the data class's equals or copy.
     */
    override val beaconName: String = AdBeaconName.VIDEO_NOT_COMPLETE.beaconName

    /**
     * It passes itself to outputToBats, like the other events.
     */
    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> =
            combineWith(commonSapiBatsData.toParamsMap(), commonSapiBatsData.loggingObject)
}
