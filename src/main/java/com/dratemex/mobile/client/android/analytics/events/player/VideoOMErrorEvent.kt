/*
 * Holds an open measurement error code, message and nullable source; unlike the item-bound events
 * it extends TelemetryEvent directly and carries no media item or break.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * An error of open measurement.
 */
class VideoOMErrorEvent(val errorCode: String,
                        val errorString: String,
                        val srcEventType: EventSourceType?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_OM_ERROR.toString()

    /**
     * Unlike VideoErrorEvent, the code and message print without quotes.
     */
    override fun toString(): String {
        return "VideoOMErrorEvent{" +
                "errorCode=" + errorCode +
                ", errorString=" + errorString +
                ", srcEventType=" + srcEventType +
                "} " + super.toString()
    }
}
