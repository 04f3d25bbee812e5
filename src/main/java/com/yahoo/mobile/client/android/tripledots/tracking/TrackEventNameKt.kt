package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Builds a plain event with at most 9 params, marked as not user initiated. The tracking delegate is read
 * from the current config each time an event is built.
 */
fun TrackEventName.createEvent(): TrackEvent {
    return TrackEvent(
        type = TrackEventType.Event,
        eventName = eventName,
        args = TrackEventArgs(maxParameters = TrackEventArgs.MAX_PARAMETERS_FOR_EVENT),
        trackingDelegate = TDSEnvironment.config.trackingDelegate
    )
}

/**
 * This is the screen view variant, with at most 10 params and the given screen attached. The event name
 * stays this entry's name, not the screen's.
 */
fun TrackEventName.createScreenView(screen: TrackScreen): TrackEvent {
    return TrackEvent(
        type = TrackEventType.ScreenView,
        eventName = eventName,
        args = TrackEventArgs(maxParameters = TrackEventArgs.MAX_PARAMETERS_FOR_SCREEN_VIEW),
        trackingDelegate = TDSEnvironment.config.trackingDelegate,
        screen = screen
    )
}
