/*
 * Carries a non-null metadata cue under the METADATA_OUTPUT kind, whose name does not follow the
 * class name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * A metadata cue of the stream was entered.
 */
class MetadataCueEvent(val cue: Cue) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * TelemetryEventType.fromString(type()) returns METADATA_OUTPUT, because this string is that
     * constant's name.
     */
    override fun type(): String = TelemetryEventType.METADATA_OUTPUT.toString()

    override fun toString(): String {
        return "MetadataCueEvent{" +
                "cue=" + cue +
                "} " + super.toString()
    }
}
