/*
 * Measures app cold start time from static millisecond timestamps and reports it as analytics
 * events, at most once per process for each kind. The application start and end hooks and
 * mainActivityCreateStart record wall-clock times. Each log method then adds the elapsed time
 * since main activity start to the application create span, attaches network type and custom
 * properties, and sets its one-shot flag. The hooks should run in the order application start,
 * application end, main activity start, before either log call. If the main activity time is still
 * zero, logging is skipped but still marked done.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.widget.Toast;

import com.quatador.mobile.analytics.ColdStartParamMap;
import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager;
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ColdStartTracker {
    /**
     * Wall-clock millis from System.currentTimeMillis; zero means the hook has not run yet, which
     * the log methods treat as nothing to measure.
     */
    private static long timestampMainActivityStart;
    private static long timestampApplicationCreateStart;
    private static long timestampApplicationCreateEnd;
    /**
     * One-shot flags: once set, by logging or by the setters, the matching log method does nothing
     * more for the life of the process.
     */
    private static boolean isColdStartNoContentTimeLogged;
    private static boolean isColdStartWithContentTimeLogged;
    @NotNull
    public static final ColdStartTracker INSTANCE = new ColdStartTracker();

    private ColdStartTracker() {
    }

    @JvmStatic
    public static final void applicationCreateEnd() {
        timestampApplicationCreateEnd = System.currentTimeMillis();
    }

    @JvmStatic
    public static final void applicationCreateStart() {
        timestampApplicationCreateStart = System.currentTimeMillis();
    }

    @JvmStatic
    public static final long getAppLifeTime() {
        // Elapsed millis since mainActivityCreateStart; before that hook runs the field is zero,
        // so the result is the raw current time.
        return System.currentTimeMillis() - timestampMainActivityStart;
    }

    @JvmStatic
    public static final void mainActivityCreateStart() {
        timestampMainActivityStart = System.currentTimeMillis();
    }

    @JvmStatic
    public static final void logColdStartFreshOrStaleContentTime() {
        // Marking the event logged even on this early return means a call before the main activity
        // hook blocks every later attempt too.
        if (isColdStartWithContentTimeLogged || timestampMainActivityStart == 0L) {
            setColdStartRefreshContentTimeLogged();
            return;
        }

        //Use + (timestampApplicationCreateEnd - timestampApplicationCreateStart) to include to application create duration
        long coldStartEndTime = System.currentTimeMillis() - timestampMainActivityStart + timestampApplicationCreateEnd - timestampApplicationCreateStart;

        // Example: the main activity started 1500 ms ago and application create ran from 100 to
        // 400, so 1500 + 400 - 100 = 1800 ms is logged.
        OathAnalytics.logDurationEvent("cold_start_display",
                coldStartEndTime,
                ColdStartParamMap.withDefaults()
                        .networkType(OathAnalyticsUtils.getNetworkType(ECSuperEnvironment.INSTANCE.getContext()))
                        .customParams(INSTANCE.getColdStartProperty())
        );
        // Debug and dogfood builds also show the measured duration as a long toast.
        if (ECSuperEnvironment.INSTANCE.getBuildType().isDebugOrDogfood()) {
            Toast.makeText(ECSuperEnvironment.INSTANCE.getContext(), "cold_start_display: " + coldStartEndTime, Toast.LENGTH_LONG).show();
        }
        setColdStartRefreshContentTimeLogged();
    }

    /**
     * Log the device cold startup time without content
     */
    @JvmStatic
    public static final void logColdStartNoContentTime() {
        if (isColdStartNoContentTimeLogged || timestampMainActivityStart == 0L) {
            setColdStartNoContentTimeLogged();
            return;
        }
        long coldStartNoContentEndTime = System.currentTimeMillis() - timestampMainActivityStart + timestampApplicationCreateEnd - timestampApplicationCreateStart;

        // Uses the same formula as the fresh content path, but is logged as the no-content cold
        // start stat rather than a named duration event.
        OathAnalytics.logColdStartStats(Config.ColdStart.NO_CONTENT, coldStartNoContentEndTime,
                ColdStartParamMap.withDefaults()
                        .networkType(OathAnalyticsUtils.getNetworkType(ECSuperEnvironment.INSTANCE.getContext()))
                        .customParams(INSTANCE.getColdStartProperty()));
        new StringBuilder().append("cold_start no_content:").append(coldStartNoContentEndTime);
        setColdStartNoContentTimeLogged();
    }

    /**
     * Builds the custom params in insertion order. Each value is the string true or false, for
     * release build, login state and network availability.
     */
    private final Map<String, String> getColdStartProperty() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("is_release", ECSuperEnvironment.INSTANCE.getBuildType().isRelease() ? "true" : "false");
        params.put("login_status", StoAccountManager.Companion.getInstance().isLogin() ? "true" : "false");
        params.put("network_available", !ECSuperNetworkUtils.INSTANCE.isNetworkAvailable() ? "false" : "true");
        return params;
    }


    @JvmStatic
    public static final void setColdStartNoContentTimeLogged() {
        isColdStartNoContentTimeLogged = true;
    }

    @JvmStatic
    public static final void setColdStartRefreshContentTimeLogged() {
        isColdStartWithContentTimeLogged = true;
    }
}
