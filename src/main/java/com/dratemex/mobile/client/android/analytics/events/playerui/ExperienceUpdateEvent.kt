/*
 * Carries the experience name, type and mode, each possibly null, with no playback position or
 * media item, and routes itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The app changed the experience the player is shown in: its name, type and mode.
 */
class ExperienceUpdateEvent(val experienceName: String?,
                            val experienceType: String?,
                            val experienceMode: String?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = UiEventType.EXPERIENCE_UPDATE.toString()

    /**
     * All three fields print unquoted, so nulls show as experienceName=null, experienceType=null,
     * experienceMode=null.
     */
    override fun toString(): String {
        return "ExperienceUpdateEvent{" +
                "experienceName=" + experienceName +
                ", experienceType=" + experienceType +
                ", experienceMode=" + experienceMode +
                "} " + super.toString()
    }
}
