/*
 * Runnable that reports this process's memory usage under name via Telemetry, only when log's
 * sampling check accepts name.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.content.Context;

class MemoryUsageSender implements Runnable {
    String name;
    Context context;
    TelemetryLog log;

    @Override
    public void run() {
        if (log.shouldSample(name)) {
            Telemetry.sendMemoryUsage(name, context);
        }
    }
}
