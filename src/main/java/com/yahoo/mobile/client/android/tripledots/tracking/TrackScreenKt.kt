package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Builds a screen view named after the screen itself, with at most 10 params and this screen as
 * currentScreen.
 */
fun TrackScreen.createScreenView(): TrackEvent {
    return TrackEvent(
        type = TrackEventType.ScreenView,
        eventName = screenName,
        args = TrackEventArgs(maxParameters = TrackEventArgs.MAX_PARAMETERS_FOR_SCREEN_VIEW),
        trackingDelegate = TDSEnvironment.config.trackingDelegate,
        screen = this
    )
}
