/*
 * Reports an ad that played to completion. It posts a Bats completed event carrying the break
 * duration and a seconds figure derived from the highest quartile reached. It then posts a Vast
 * completed event aimed at the break item's completed tracking URLs. Both events come from one
 * CommonSapiDataBuilderInputs, and Bats is processed before Vast.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdCompletedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCompletedEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastAdCompletedEvent
import java.util.concurrent.TimeUnit

/**
 * [AdCompletedEvent] is fired when ad completes successfully
 */
internal data class AdCompletedEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {

    /**
     * [process] method posts ad completed event to Bats and Vast event processors.
     * @param vastEventProcessor Vast event processor.
     * @param batsEventProcessor Bats event processor.
     */
    fun process(
        vastEventProcessor: VastEventProcessor,
        batsEventProcessor: BatsEventProcessor
    ) {

        val breakItem = commonSapiDataBuilderInputs.breakItem
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        // The first argument is breakItem.duration converted with toLong(). The second is
        // durationMs minus the quartile duration computed for highestQuartileAdProgess, converted
        // to seconds with truncation. For example, with durationMs 30000 and a computed quartile
        // duration of 22500, the difference is 7500 ms, which is reported as 7.
        val adCompletedEvent = BatsAdCompletedEvent(
            commonSapiBatsData,
            AdCompletedBatsData(
                breakItem.duration.toLong(),
                TimeUnit.MILLISECONDS.toSeconds(
                    breakItem.durationMs - Quartile.calculateQuartileDuration(
                        breakItem.highestQuartileAdProgess,
                        breakItem.durationMs
                    )
                )
            )
        )

        // The Bats event is posted before the Vast one, so an exception here prevents the Vast
        // completed post.
        adCompletedEvent.process(batsEventProcessor)

        // Only completedTrackingUrls are used here; the quartile value above affects the Bats
        // payload alone.
        val commonVastData = CommonSapiVastDataBuilder(
            breakItem.completedTrackingUrls,
            commonSapiDataBuilderInputs
        ).build()

        val adCompletedVastEvent = VastAdCompletedEvent(commonVastData)
        // This is the last step, so Vast receives the completion only after Bats processing
        // returns.
        adCompletedVastEvent.process(vastEventProcessor)
    }
}
