package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdNotCompletedEvent

/**
 * [AdNotCompletedEvent] is fired when ad stops or terminates before completing.
 */
internal data class AdNotCompletedEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {

    /**
     * [process] method posts ad not completed event to Bats event processor.
     * @param batsEventProcessor Bats event processor.
     */
    fun process(batsEventProcessor: BatsEventProcessor) {
        // This event only posts to Bats and never to Vast, so stopping an ad early pings no Vast
        // tracking URLs from here.
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        val adNotCompletedEvent = BatsAdNotCompletedEvent(commonSapiBatsData)
        adNotCompletedEvent.process(batsEventProcessor)
    }
}
