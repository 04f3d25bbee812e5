/*
 * Telemetry event tagged PLAYBACK_BEGUN that keeps a private begin time in milliseconds, and whose
 * processing step does not call the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class PlaybackBegunEvent(private val playbackBeginTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }

    override fun type() = TelemetryEventType.PLAYBACK_BEGUN.toString()
}
