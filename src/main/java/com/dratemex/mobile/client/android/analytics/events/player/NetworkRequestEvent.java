package com.dratemex.mobile.client.android.analytics.events.player;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * A network request of the stream finished; latency is its fetch time in milliseconds. The
 * setters return the event, so a caller can fill it in one chain.
 */
public class NetworkRequestEvent extends TelemetryEvent {
    private long latency;
    private Uri uri;

    public long getLatency() {
        return latency;
    }

    public NetworkRequestEvent setLatency(long latency) {
        this.latency = latency;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public NetworkRequestEvent setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public void processTelemetryEvent(@NonNull AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @NonNull
    @Override
    public String type() {
        return TelemetryEventType.NETWORK_REQUEST.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "NetworkRequestEvent{latency=" + latency + ", uri=" + uri + "} " + super.toString();
    }
}
