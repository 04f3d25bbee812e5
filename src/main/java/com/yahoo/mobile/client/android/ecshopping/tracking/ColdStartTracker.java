/*
 * Measures app cold-start time in milliseconds and reports it at most once per process for each of
 * two milestones: a screen shown without content, and the first display with content. Callers
 * record the application-create start and end and the main-activity start before calling either
 * log method. The reported time is the span from main-activity start to now plus the
 * application-create span. Each log method then sets its static flag, so later calls do nothing,
 * and the flag is set even when nothing was reported.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking;

import android.widget.Toast;

import com.quatador.mobile.analytics.ColdStartParamMap;
import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication;
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager;
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ColdStartTracker {

    @NotNull
    public static final ColdStartTracker INSTANCE = new ColdStartTracker();
    /**
     * Each timestamp stays 0 until its recording method runs; while the main-activity timestamp is
     * 0, both log methods skip reporting.
     */
    private static long timestampApplicationCreateStart;
    private static long timestampApplicationCreateEnd;
    private static long timestampMainActivityStart;
    private static boolean isColdStartNoContentTimeLogged;
    private static boolean isColdStartWithContentTimeLogged;

    private ColdStartTracker() {
    }

    /**
     * Every value is the string "true" or "false", and the LinkedHashMap keeps the three keys in
     * insertion order.
     */
    @NotNull
    private final Map<String, String> getColdStartProperty() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("is_release", ECShoppingApplication.Companion.isRelease() ? "true" : "false");
        map.put("login_status", (ShpAccountManager.Companion.getInstance().isLogin()) ? "true" : "false");
        map.put("network_available", NetworkUtils.isNetworkAvailable() ? "true" : "false");
        return map;
    }

    @JvmStatic
    public static final void applicationCreateStart() {
        timestampApplicationCreateStart = System.currentTimeMillis();
    }

    @JvmStatic
    public static final void applicationCreateEnd() {
        timestampApplicationCreateEnd = System.currentTimeMillis();
    }

    @JvmStatic
    public static final void mainActivityCreateStart() {
        timestampMainActivityStart = System.currentTimeMillis();
    }

    @JvmStatic
    public static final void logColdStartNoContentTime() {
        if (!isColdStartNoContentTimeLogged && timestampMainActivityStart != 0L) {
            // Example: application create from 1000 to 1300, main activity at 1500 and logging at
            // 2500 give 2500 - 1500 + 1300 - 1000 = 1300 ms; the gap between application create
            // end and activity start is not counted.
            long time = System.currentTimeMillis() - timestampMainActivityStart + timestampApplicationCreateEnd - timestampApplicationCreateStart;
            OathAnalytics.logColdStartStats(Config.ColdStart.NO_CONTENT, time, ColdStartParamMap.withDefaults()
                    .networkType(OathAnalyticsUtils.getNetworkType(ECShoppingApplication.Companion.getContext()))
                    .customParams(INSTANCE.getColdStartProperty()));
            StringBuilder sb = new StringBuilder();
            sb.append("cold_start no_content:");
            sb.append(time);
        }
        // This runs outside the check, so a call made before mainActivityCreateStart marks the
        // milestone as done and that cold start is never reported.
        setColdStartNoContentTimeLogged();
    }

    @JvmStatic
    public static final void setColdStartNoContentTimeLogged() {
        isColdStartNoContentTimeLogged = true;
    }

    @JvmStatic
    public static final void setColdStartRefreshContentTimeLogged() {
        isColdStartWithContentTimeLogged = true;
    }

    @JvmStatic
    public static final void logColdStartDisplayTime() {
        if (!isColdStartWithContentTimeLogged && timestampMainActivityStart != 0L) {
            // Uses the same formula as the no-content time, but is reported as the duration event
            // "cold_start_display".
            long duration = System.currentTimeMillis() - timestampMainActivityStart + timestampApplicationCreateEnd - timestampApplicationCreateStart;
            OathAnalytics.logDurationEvent("cold_start_display", duration, ColdStartParamMap.withDefaults()
                    .networkType(OathAnalyticsUtils.getNetworkType(ECShoppingApplication.Companion.getContext()))
                    .customParams(INSTANCE.getColdStartProperty()));
            // The toast shows the measured duration only in debug or dogfood builds.
            if (ECShoppingApplication.Companion.isDebugOrDogfood()) {
                ViewUtils.showToast("Cold Start Display: " + duration, Toast.LENGTH_LONG);
            }
        }
        // As with the no-content time, the flag is set even when the timestamp check skipped
        // reporting.
        setColdStartRefreshContentTimeLogged();
    }
}
