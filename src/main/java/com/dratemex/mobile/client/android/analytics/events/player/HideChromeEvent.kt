/*
 * Telemetry event tagged HIDE_CHROME whose processing step is empty, so it never calls the
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class HideChromeEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }

    override fun type() = TelemetryEventType.HIDE_CHROME.toString()
}
