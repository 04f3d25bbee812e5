/*
 * Sends a BATS lifecycle-stage event recording that the ad reached the stage named by
 * stateReached, paired with common data built from the inputs.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdInfoStageReachedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdLifecycleStageTBEvent

data class AdSourceSubmittedToMediaItemMediaSourceEvent(
        val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
        val stateReached: String) {

    fun process(batsEventProcessor: BatsEventProcessor) {
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        // stateReached is passed through unchanged as the stage label.
        val infodata =AdInfoStageReachedBatsData(stateReached)

        val stagedEvent = BatsAdLifecycleStageTBEvent(commonSapiBatsData,infodata)
        stagedEvent.process(batsEventProcessor)
    }
}
