/*
 * Reports a mute change by passing CommonVastData's beacons and macro map to the processor
 * unchanged; the event itself holds no mute state.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

class VastAdMuteChangedEvent(override val commonVastData: CommonVastData) : VastAdEvent {
    override fun process(vastEventProcessor: VastEventProcessor) {
        vastEventProcessor.fireBeacons(
            commonVastData.beacons,
            commonVastData.macroMap
        )
    }
}
