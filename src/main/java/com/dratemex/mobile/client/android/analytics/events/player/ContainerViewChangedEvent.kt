/*
 * Reports the CONTAINER_VIEW_CHANGED kind with the new holding view, which may be null, and passes
 * itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

/**
 * The view that holds the player changed.
 */
class ContainerViewChangedEvent(val view: View?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.CONTAINER_VIEW_CHANGED.toString()

    override fun toString(): String {
        // A null view prints as "view=null". A non-null view prints through the View's own
        // toString.
        return "ContainerViewChangedEvent{" +
                "view=" + view +
                "} " + super.toString()
    }
}
