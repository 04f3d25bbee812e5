package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The adaptive bitrate logic chose a track; abrAnalyticsData holds its data as JSON text.
 */
class VideoAbrEvent(val abrAnalyticsData: String) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_ABR.toString()

    override fun toString(): String {
        return "VideoAbrEvent{" +
                "abrAnalyticsData=" + abrAnalyticsData +
                "} " + super.toString()
    }
}
