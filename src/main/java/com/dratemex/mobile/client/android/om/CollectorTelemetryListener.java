package com.dratemex.mobile.client.android.om;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * A telemetry listener that hands each event to the overload of its kind, so an implementation
 * only overrides the kinds it handles.
 */
public interface CollectorTelemetryListener extends TelemetryListener, AnalyticsCollector {

    @Override
    default void onEvent(TelemetryEvent event) {
        event.processTelemetryEvent(this);
    }
}
