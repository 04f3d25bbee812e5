/*
 * Reports the SEEK_REQUESTED kind with the position before the seek and the position asked for.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek was asked for.
 */
class SeekRequestedEvent(val previousPositionMs: Long,
                         val seekPositionMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.SEEK_REQUESTED.toString()

    override fun toString(): String {
        // A jump from 5000 to 20000 prints "previousPositionMs=5000, seekPositionMs=20000". The
        // values are printed as given, whichever way the seek goes.
        return "SeekRequestedEvent{" +
                "previousPositionMs=" + previousPositionMs +
                ", seekPositionMs=" + seekPositionMs +
                "} " + super.toString()
    }
}
