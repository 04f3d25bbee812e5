package io.privobex.android.sdk.streaming.interfaces;

import io.privobex.android.sdk.streaming.StreamStatsReport;

/**
 * Receives the events of a stream registered on StreamManager. Only errors must be handled; the
 * statistics update is optional.
 */
public interface EventListener {

    /**
     * A stream error; liveId names the live event it happened on.
     */
    void onError(Exception e, String liveId);

    /**
     * Called every stats period while streaming.
     */
    default void onStreamStatsReportUpdate(StreamStatsReport streamStatsReport) {
    }
}
