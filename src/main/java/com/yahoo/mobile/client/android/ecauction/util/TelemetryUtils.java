package com.yahoo.mobile.client.android.ecauction.util;

import android.os.SystemClock;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.util.Collections;

public class TelemetryUtils {

    public static final String REFRESH_STREAM_EVENT = "refresh_stream";

    public static void logRefreshStreamTime(long duration) {
        TelemetryLog.getInstance().logTimedEvent(REFRESH_STREAM_EVENT, duration, Telemetry.getNetworkType(ECAuctionApplication.getAppContext()), null);
    }

    public static void logColdStartFreshContentTime() {
        // The cold start bookkeeping (start time, app creation duration, once-per-cold-start flag)
        // now lives in ECSuperColdStartTracker, which logs the fresh content time only once.
        ECSuperColdStartTracker.INSTANCE.logColdStartFreshContentTime(SystemClock.elapsedRealtime(),
                Collections.<String, String>emptyMap());
    }


}
