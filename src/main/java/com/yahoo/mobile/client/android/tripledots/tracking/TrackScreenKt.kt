package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Builds a screen view named after the screen itself, with trigger 10 and this screen as
 * currentScreen.
 */
fun TrackScreen.createScreenView(): TrackEvent {
    return TrackEvent(
        eventType = TrackEventType.ScreenView,
        eventName = screenName,
        args = TrackEventArgs(eventTrigger = 10, isUserInteraction = false),
        trackingDelegate = TDSEnvironment.config.trackingDelegate,
        currentScreen = this
    )
}
