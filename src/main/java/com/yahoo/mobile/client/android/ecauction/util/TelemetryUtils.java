package com.yahoo.mobile.client.android.ecauction.util;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

public class TelemetryUtils {

    public static final String REFRESH_STREAM_EVENT = "refresh_stream";

    public static void logRefreshStreamTime(long duration) {
        TelemetryLog.a().a(REFRESH_STREAM_EVENT, duration, Telemetry.a(ECAuctionApplication.getAppContext()), null);
    }

    public static void logColdStartFreshContentTime() {
        // Logs only once per cold start: the flag is cleared after logging and a zero start time
        // means no start was recorded.
        if(ECAuctionApplication.b && ECAuctionApplication.d != 0) {
            // Elapsed time since the recorded start plus the stored app creation duration, all in
            // milliseconds.
            long coldStartFreshTime = System.currentTimeMillis() - ECAuctionApplication.d + ECAuctionApplication.c;
            TelemetryLog.a().a("cold_start_fresh_content", coldStartFreshTime,
                    Telemetry.a(ECAuctionApplication.getAppContext()), null);
            StringBuilder sb = new StringBuilder();
            sb.append("cold_start fresh: ").append(coldStartFreshTime)
                    .append(" , sAppCreateDuration: ").append(ECAuctionApplication.c);

            ECAuctionApplication.b = false;
        }
    }

}
