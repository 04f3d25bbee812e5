package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Base of the player telemetry events. Each event names its kind through type() and hands itself
 * to the matching overload of an {@link AnalyticsCollector}.
 */
public abstract class TelemetryEvent {

    public abstract void processTelemetryEvent(AnalyticsCollector analyticsCollector);

    public abstract String type();

    @Override
    public String toString() {
        return "TelemetryEvent{type=" + type() + "}";
    }
}
