/*
 * Reports a quartile by passing CommonVastData's beacons and macro map to the processor; the event
 * has no field that says which quartile it is.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

class VastAdQuartileEvent(override val commonVastData: CommonVastData) : VastAdEvent {
    override fun process(vastEventProcessor: VastEventProcessor) {
        vastEventProcessor.fireBeacons(
            commonVastData.beacons,
            commonVastData.macroMap
        )
    }
}
