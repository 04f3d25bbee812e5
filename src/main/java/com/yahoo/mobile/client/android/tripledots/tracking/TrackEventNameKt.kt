package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Builds a plain event with trigger 9, marked as not user initiated. The tracking delegate is read
 * from the current config each time an event is built.
 */
fun TrackEventName.createEvent(): TrackEvent {
    return TrackEvent(
        eventType = TrackEventType.Event,
        eventName = eventName,
        args = TrackEventArgs(eventTrigger = 9, isUserInteraction = false),
        trackingDelegate = TDSEnvironment.config.trackingDelegate
    )
}

/**
 * This is the screen view variant, with trigger 10 and the given screen attached. The event name
 * stays this entry's name, not the screen's.
 */
fun TrackEventName.createScreenView(screen: TrackScreen): TrackEvent {
    return TrackEvent(
        eventType = TrackEventType.ScreenView,
        eventName = eventName,
        args = TrackEventArgs(eventTrigger = 10, isUserInteraction = false),
        trackingDelegate = TDSEnvironment.config.trackingDelegate,
        currentScreen = screen
    )
}
