/*
 * Turns a user's ad click into two tracking posts built from the same CommonSapiDataBuilderInputs.
 * The first is a Bats ad-click event that carries the click position in whole seconds. The second
 * is a Vast click event aimed at the break item's click tracking URLs. The Bats post always runs
 * first.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdClickBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdClickEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastAdClickEvent
import java.util.concurrent.TimeUnit

/**
 * [AdClickEvent] is fired when an ad is clicked by the user.
 */
internal data class AdClickEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
    val adPositionMs: Long
) {

    /**
     * [process] method post ad click event to Bats and Vast event processors.
     * @param vastEventProcessor Vast event processor.
     * @param batsEventProcessor Bats event processor.
     */
    fun process(vastEventProcessor: VastEventProcessor, batsEventProcessor: BatsEventProcessor) {

        val breakItem = commonSapiDataBuilderInputs.breakItem
        // The Bats common data is built once per call, so each click gets a freshly built snapshot
        // of the current inputs.
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        // TimeUnit conversion truncates, so an adPositionMs of 1999 is reported as 1 second and
        // anything under 1000 ms as 0.
        val adClickEvent = BatsAdClickEvent(
            commonSapiBatsData, AdClickBatsData(
                TimeUnit.MILLISECONDS.toSeconds(adPositionMs)
            )
        )
        adClickEvent.process(batsEventProcessor)

        // The Vast data pairs the break item's click tracking URLs with the same inputs used for
        // the Bats data.
        val commonVastData = CommonSapiVastDataBuilder(
            breakItem.clickTrackingUrls,
            commonSapiDataBuilderInputs
        ).build()
        val adClickEventVast = VastAdClickEvent(commonVastData)
        // This runs after the Bats post, so an exception thrown there means no Vast click is sent.
        adClickEventVast.process(vastEventProcessor)
    }
}
