/*
 * Runnable carrying one request's timing and size fields. Its run passes them to
 * Telemetry.sendNetworkTimings, but only when log's sampling check accepts the request URL. Every
 * field, including a non-null log, must be set before run.
 */
package com.yahoo.mobile.client.share.telemetry;

class NetworkTimingsSender implements Runnable {
    String url;
    String name;
    long startMs;
    long durationMs;
    long bytesRecv;
    long bytesSent;
    long ssl;
    String httpStatus;
    int retries;
    String networkType;
    long dns;
    long con;
    long fb;
    long up;
    TelemetryLog log;

    @Override
    public void run() {
        // Sampling is keyed on url, not name, so per-URL sample rates apply.
        if (log.shouldSample(url)) {
            Telemetry.sendNetworkTimings(name, startMs, durationMs,  
                                         url, bytesRecv, bytesSent, ssl,
                                         httpStatus, retries, 
                                         networkType,
                                         dns, con, fb, up);
        }
    }
}
