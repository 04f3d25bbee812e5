/*
 * Records a tap on the caption settings link with only the playback position in seconds, and
 * passes itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The link to the caption settings was tapped.
 */
class CaptionsSettingsDeepLinkTapEvent(val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * Resolves to the name CAPTIONS_SETTINGS_DEEP_LINK_TAP, the text UiEventType.fromString reads
     * back.
     */
    override fun type(): String = UiEventType.CAPTIONS_SETTINGS_DEEP_LINK_TAP.toString()

    override fun toString(): String {
        return "CaptionsSettingsDeepLinkTapEvent{" +
                "currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
