/*
 * Creates a new TelemetryTracker on every call rather than returning a shared one.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

internal object TelemetryTrackerFactory : () -> TelemetryTracker {
    override fun invoke(): TelemetryTracker = TelemetryTracker()
}
