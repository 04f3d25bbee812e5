/*
 * Runnable carrying one request's timings plus session and request ids. Its run forwards them to
 * Telemetry.sendNetworkTimingsWithIds when log's sampling check accepts url. A null sessionId or
 * requestId is simply omitted from the payload, because sendDetailedNetworkComm adds sid and rid
 * only when non-null.
 */
package com.yahoo.mobile.client.share.telemetry;

class NetworkTimingsWithIdsSender implements Runnable {
    String url;
    String sessionId;
    String requestId;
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
        // Sampling is keyed on url, so ids have no effect on whether the event is sent.
        if (log.shouldSample(url)) {
            Telemetry.sendNetworkTimingsWithIds(sessionId, requestId, name,
                                                startMs, durationMs, 
                                                url, bytesRecv, bytesSent, ssl,
                                                httpStatus, retries, 
                                                networkType,
                                                dns, con, fb, up);
        }
    }
}
