/*
 * Reports an ad click by handing the beacon list and macro map held in CommonVastData to the
 * processor's fireBeacons in one call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

data class VastAdClickEvent(override val commonVastData: CommonVastData) : VastAdEvent {
    override fun process(vastEventProcessor: VastEventProcessor) {
        // No macros are added or changed for a click.
        vastEventProcessor.fireBeacons(
            commonVastData.beacons,
            commonVastData.macroMap
        )
    }
}
