/*
 * Logs the topic preview's display and its action clicks through the base Tracker. Both events
 * carry the share-component page section and the topic-preview module. Clicks also carry the
 * element, link and pl1 values given by the caller.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle

class TopicChannelTracker(lifecycle: Lifecycle) :
    Tracker(lifecycle) {
    fun logActionClick(elm: String, slk: String, pl1: String) {
        TrackEventName.TopicPreviewActionClick.createEvent()
            .withPSec(TrackSection.ShareComponent.i13nValue)
            .withSec(TrackModule.TopicPreview.i13nValue)
            .withElm(elm)
            .withSlk(slk)
            .withPl1(pl1)
            .send()
    }
    
    fun logTopicPreviewDisplay() {
        TrackEventName.TopicPreviewDisplay.createEvent()
            .withPSec(TrackSection.ShareComponent.i13nValue)
            .withSec(TrackModule.TopicPreview.i13nValue)
            .send()
    }
}
