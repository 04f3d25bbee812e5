package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent;

/**
 * Receives telemetry events, one overload per event kind. A collector overrides the kinds it
 * handles; the others are ignored.
 */
public interface AnalyticsCollector {
    default void processTelemetryEvent(PlaybackStateChangedEvent event) {
    }

    default void processTelemetryEvent(FullScreenToggleEvent event) {
    }

    default void processTelemetryEvent(AdMoreInfoButtonTapEvent event) {
    }

    default void processTelemetryEvent(AdSourceSubmittedInfoTelemetryEvent event) {
    }

    default void processTelemetryEvent(ContainerLayoutChangedEvent event) {
    }

    default void processTelemetryEvent(SyncDebugInfoEvent event) {
    }

    default void processTelemetryEvent(VideoSyncEvent event) {
    }

    default void processTelemetryEvent(VolumeChangedEvent event) {
    }
}
