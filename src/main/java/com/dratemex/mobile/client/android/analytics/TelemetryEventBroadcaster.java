package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands each telemetry event to every listener added to a player. A listener added twice gets an
 * event once; after destroy() no listener is left.
 */
public class TelemetryEventBroadcaster implements TelemetryListener {

    private final CopyOnWriteArraySet<TelemetryListener> telemetryListeners = new CopyOnWriteArraySet<>();

    public void addTelemetryListener(TelemetryListener telemetryListener) {
        if (telemetryListener != null) {
            telemetryListeners.add(telemetryListener);
        }
    }

    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        telemetryListeners.remove(telemetryListener);
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        for (TelemetryListener telemetryListener : telemetryListeners) {
            telemetryListener.onEvent(event);
        }
    }

    public void destroy() {
        telemetryListeners.clear();
    }
}
