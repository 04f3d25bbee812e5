package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * Receives the telemetry events a player sends while it plays.
 */
public interface TelemetryListener {
    void onEvent(TelemetryEvent event);
}
