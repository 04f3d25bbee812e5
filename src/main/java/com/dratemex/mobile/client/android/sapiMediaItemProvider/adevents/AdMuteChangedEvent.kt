package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastAdMuteChangedEvent

/**
 * [AdMuteChangedEvent] is fired when ad volume is muted or unmuted.
 */
internal data class AdMuteChangedEvent(
    val isMuted: Boolean,
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {
    /**
     * [process] method needs to be called post AdMuteChangedEvent to vast event processor.
     * @param vastEventProcessor Vast event processor.
     */
    fun process(vastEventProcessor: VastEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem
        // Only the list that matches the new state is pinged. A call with an unchanged mute state
        // still sends that list again, because nothing here checks the previous state.
        val trackingUrls: List<String> = if (isMuted) {
            breakItem.muteTrackingUrls
        } else {
            breakItem.unmuteTrackingUrls
        }
        // If the chosen list is empty, the Vast event is still built with no URLs.
        val commonVastData = CommonSapiVastDataBuilder(
            trackingUrls,
            commonSapiDataBuilderInputs
        ).build()
        val event = VastAdMuteChangedEvent(commonVastData)
        event.process(vastEventProcessor)
    }
}
