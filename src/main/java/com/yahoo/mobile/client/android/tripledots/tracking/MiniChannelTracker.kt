/*
 * Sends MiniView tracking events tagged with the link that was clicked, either the content area or
 * the close button, through a Tracker bound to the given lifecycle.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle

class MiniChannelTracker(
    lifecycle: Lifecycle
) : Tracker(
    lifecycle = lifecycle
) {
    fun logContentClick() {
        TrackEventName.MiniView.createEvent()
            .withLinkName(TrackLinkName.ContentArea)
            .send()
    }

    fun logCloseButtonClick() {
        TrackEventName.MiniView.createEvent()
            .withLinkName(TrackLinkName.CloseButton)
            .send()
    }
}
