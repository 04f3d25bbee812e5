package com.yahoo.mobile.client.share.eyc;

import android.content.Context;

import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

/**
 * Times one request to the EYC backend or its image server and logs it as a network request.
 */
class TelemetrySession {

    private final Context context;
    private final String url;
    private long startMs;

    TelemetrySession(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    void start() {
        startMs = System.currentTimeMillis();
    }

    /**
     * Logs the request with its http status and the number of bytes received.
     */
    void stop(int httpCode, long receivedBytes) {
        TelemetryLog.getInstance().logNetworkRequest("eyc", startMs, System.currentTimeMillis() - startMs,
                url, receivedBytes, String.valueOf(httpCode), 0, Telemetry.getNetworkType(context));
    }
}
